package net.seltatra.modmenu.theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.seltatra.modmenu.config.PrismConfig;

/**
 * Theme engine — holds the registered color themes and the active one.
 */
@Environment(EnvType.CLIENT)
public class ThemeManager {
    /**
     * The instance is created eagerly and the constructor registers the builtins, so "obsidian"
     * exists before the first call.
     */
    private static final ThemeManager INSTANCE = new ThemeManager();
    public static ThemeManager getInstance() { return INSTANCE; }

    // Registry: theme ID -> ThemeColors
    private final Map<String, ThemeColors> registry = new LinkedHashMap<>();
    private ThemeColors active;

    private ThemeManager() {
        registerBuiltins();
        // "obsidian" is the fallback throughout. If it is removed or renamed, this, getActive and
        // applyConfigTheme yield null.
        active = registry.get("obsidian");
    }

    public ThemeColors getActive() {
        return active != null ? active : registry.get("obsidian");
    }

    public void applyConfigTheme() {
        String id = PrismConfig.getInstance().getTheme();
        // Any id not in the registry, including null, selects obsidian. The theme stays unchanged
        // until this is called again.
        ThemeColors theme = registry.getOrDefault(id, registry.get("obsidian"));
        this.active = theme;
    }

    /**
     * This returns an alphabetical copy. The registry itself keeps registration order, and
     * changing the list does not touch it.
     */
    public List<String> getAvailableThemeIdsSorted() {
        List<String> ids = new ArrayList<>(registry.keySet());
        Collections.sort(ids);
        return ids;
    }

    /**
     * Reusing an id replaces that theme but keeps its original position. active is not updated, so
     * it may still hold the old object.
     */
    public void register(String id, ThemeColors theme) {
        registry.put(id, theme);
    }

    private void registerBuiltins() {
        // Each theme passes 24 ints in ThemeColors' positional order. A swapped pair still
        // compiles but colors the wrong element, so keep every theme in the same order.
        registry.put("obsidian", new ThemeColors(
                -16119022, -15592417, -15065810, -15395036, -14013110, -7637249,
                -14543264, -10861364, 1435203327, -1249537, -5590824, -4675329,
                -9933680, -15197654, -14539456, -15329240, -14934472, -15987172,
                -13091739, -7637249, -13821336, -15061656, -15054272, -12965350
        ));
        registry.put("glass", new ThemeColors(
                -16250872, -15724528, -15198184, -15856114, -13619152, -2039553,
                -15066582, -7302992, 1155588351, -986888, -5197632, -3092240,
                -10461072, -15461356, -14671840, -15724528, -15198168, -16250872,
                -13619152, -2039553, -15066576, -15066576, -15721960, -14408672
        ));
        registry.put("aurora", new ThemeColors(
                -16249326, -15853536, -15392728, -15721436, -14930370, -16722732,
                -16762824, -16740208, 1426117844, -2428688, -6763316, -10424594,
                -12293006, -15853022, -15325136, -15984608, -15720408, -16315118,
                -14794672, -16722732, -16766408, -16768960, -16764896, -13623280
        ));
        registry.put("ember", new ThemeColors(
                -15857657, -15135477, -14544368, -15069685, -13100008, -36800,
                -11921408, -3391472, 1442803776, -859944, -3104624, -26512,
                -7839670, -14938098, -14150124, -15201270, -14675440, -15988728,
                -13233134, -36800, -12972544, -14677992, -15983094, -14673912
        ));
        registry.put("jade", new ThemeColors(
                -16249079, -15853040, -15392746, -15655918, -14929888, -12264074,
                -16109544, -14643131, 1430576502, -2559264, -6894424, -10293614,
                -12687288, -15721454, -15193576, -15984624, -15589352, -16249334,
                -14796764, -12264074, -16111600, -16244720, -16244712, -14673912
        ));
        registry.put("midnight", new ThemeColors(
                -16447730, -16052450, -15722966, -15920608, -15196098, -11499265,
                -15984048, -14004008, 1431341311, -2563846, -7825204, -9398795,
                -12693904, -15920350, -15590860, -16052192, -15722456, -16447986,
                -15327168, -11499265, -15985598, -16117712, -16246752, -14411768
        ));
        registry.put("rose", new ThemeColors(
                -15792113, -15135463, -14609375, -15069160, -13099978, -40784,
                -11924946, -3401088, 1442799792, -861972, -3108680, -31291,
                -7840656, -14938086, -14215130, -15201000, -14674912, -16054261,
                -13232592, -40784, -13105110, -14677984, -16246770, -14149624
        ));
    }
}
