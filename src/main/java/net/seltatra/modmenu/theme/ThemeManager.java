/*
 * Keeps one shared registry of named color themes and tracks which one is active. The private
 * constructor fills the registry with the built-in themes and starts on "obsidian".
 * applyConfigTheme later reads the theme id from PrismConfig and swaps the active theme, falling
 * back to "obsidian" for an unknown id. register adds or overwrites entries at any time, so an id
 * registered after startup appears in the sorted list at once but becomes active only through a
 * later applyConfigTheme call.
 */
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
     * Created eagerly when the class loads, so the built-ins are registered before any caller can
     * reach the instance.
     */
    private static final ThemeManager INSTANCE = new ThemeManager();
    public static ThemeManager getInstance() { return INSTANCE; }

    // Registry: theme ID -> ThemeColors
    private final Map<String, ThemeColors> registry = new LinkedHashMap<>();
    /**
     * Holds the theme object picked last; register replacing that id's map entry does not update
     * it, so the old object stays active until applyConfigTheme runs again.
     */
    private ThemeColors active;

    private ThemeManager() {
        registerBuiltins();
        // Must run after registerBuiltins, or the lookup finds no "obsidian" entry and leaves
        // active null.
        active = registry.get("obsidian");
    }

    public ThemeColors getActive() {
        return active != null ? active : registry.get("obsidian");
    }

    public void applyConfigTheme() {
        String id = PrismConfig.getInstance().getTheme();
        // getOrDefault falls back only when the id is absent, e.g. a config value of "neon" gives
        // obsidian while "jade" gives the jade theme.
        this.active = registry.getOrDefault(id, registry.get("obsidian"));
    }

    public List<String> getAvailableThemeIdsSorted() {
        // Copies the keys so sorting leaves the map's insertion order alone; for the built-ins the
        // result is aurora, ember, glass, jade, midnight, obsidian, rose.
        List<String> ids = new ArrayList<>(registry.keySet());
        Collections.sort(ids);
        return ids;
    }

    /**
     * Uses put, so reusing an id, even a built-in one, replaces the earlier theme but keeps its
     * original position in the map.
     */
    public void register(String id, ThemeColors theme) {
        registry.put(id, theme);
    }

    private void registerBuiltins() {
        // Each built-in passes 24 int values to ThemeColors in constructor order; the registry
        // keeps insertion order with obsidian first.
        registry.put("obsidian", new ThemeColors(
                0xFF0A0B12, 0xFF12141F, 0xFF1A1D2E, 0xFF151724, 0xFF2A2D4A, 0xFF8B76FF,
                0xFF221660, 0xFF5A44CC, 0x558B76FF, 0xFFECEEFF, 0xFFAAB0D8, 0xFFB8A8FF,
                0xFF686C90, 0xFF181A2A, 0xFF222540, 0xFF161828, 0xFF1C1E38, 0xFF0C0E1C,
                0xFF383C65, 0xFF8B76FF, 0xFF2D1A68, 0xFF1A2D68, 0xFF1A4A40, 0xFF3A2A1A
        ));
        registry.put("glass", new ThemeColors(
                0xFF080808, 0xFF101010, 0xFF181818, 0xFF0E0E0E, 0xFF303030, 0xFFE0E0FF,
                0xFF1A1A2A, 0xFF9090B0, 0x44E0E0FF, 0xFFF0F0F8, 0xFFB0B0C0, 0xFFD0D0F0,
                0xFF606070, 0xFF141414, 0xFF202020, 0xFF101010, 0xFF181828, 0xFF080808,
                0xFF303030, 0xFFE0E0FF, 0xFF1A1A30, 0xFF1A1A30, 0xFF101A18, 0xFF242420
        ));
        registry.put("aurora", new ThemeColors(
                0xFF080E12, 0xFF0E1820, 0xFF152028, 0xFF101C24, 0xFF1C2E3E, 0xFF00D4D4,
                0xFF003838, 0xFF009090, 0x5500D4D4, 0xFFDAF0F0, 0xFF98CCCC, 0xFF60EEEE,
                0xFF446C72, 0xFF0E1A22, 0xFF162830, 0xFF0C1820, 0xFF102028, 0xFF070D12,
                0xFF1E4050, 0xFF00D4D4, 0xFF002A38, 0xFF002040, 0xFF003020, 0xFF302010
        ));
        registry.put("ember", new ThemeColors(
                0xFF0E0807, 0xFF190D0B, 0xFF221210, 0xFF1A0E0B, 0xFF381C18, 0xFFFF7040,
                0xFF4A1800, 0xFFCC4010, 0x55FF7040, 0xFFF2E0D8, 0xFFD0A090, 0xFFFF9870,
                0xFF88604A, 0xFF1C100E, 0xFF281614, 0xFF180C0A, 0xFF201210, 0xFF0C0808,
                0xFF361412, 0xFFFF7040, 0xFF3A0E00, 0xFF200818, 0xFF0C1E0A, 0xFF201808
        ));
        registry.put("jade", new ThemeColors(
                0xFF080F09, 0xFF0E1A10, 0xFF152016, 0xFF111C12, 0xFF1C3020, 0xFF44DD76,
                0xFF0A3018, 0xFF209045, 0x5544DD76, 0xFFD8F2E0, 0xFF96CCA8, 0xFF62EE92,
                0xFF3E6848, 0xFF101C12, 0xFF182A18, 0xFF0C1810, 0xFF122018, 0xFF080E0A,
                0xFF1E3824, 0xFF44DD76, 0xFF0A2810, 0xFF082010, 0xFF082018, 0xFF201808
        ));
        registry.put("midnight", new ThemeColors(
                0xFF05070E, 0xFF0B0F1E, 0xFF10162A, 0xFF0D1220, 0xFF18203E, 0xFF5088FF,
                0xFF0C1A50, 0xFF2A50D8, 0x555088FF, 0xFFD8E0FA, 0xFF8898CC, 0xFF7095F5,
                0xFF3E4E70, 0xFF0D1322, 0xFF121A34, 0xFF0B1020, 0xFF101828, 0xFF05060E,
                0xFF162040, 0xFF5088FF, 0xFF0C1442, 0xFF0A1030, 0xFF081820, 0xFF241808
        ));
        registry.put("rose", new ThemeColors(
                0xFF0F080F, 0xFF190D19, 0xFF211421, 0xFF1A1018, 0xFF381C36, 0xFFFF60B0,
                0xFF4A0A2E, 0xFFCC1A80, 0x55FF60B0, 0xFFF2D8EC, 0xFFD090B8, 0xFFFF85C5,
                0xFF885C70, 0xFF1C101A, 0xFF271826, 0xFF180D18, 0xFF201420, 0xFF0B080B,
                0xFF361630, 0xFFFF60B0, 0xFF38082A, 0xFF200820, 0xFF08180E, 0xFF281808
        ));
    }
}
