package net.seltatra.modmenu.util;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.Person;
import net.minecraft.class_2960;
import net.minecraft.class_437;

/**
 * Immutable record representing a single Fabric mod entry.
 * Each mod has an id, name, version, description, authors, website,
 * category classification, and optional icon.
 */
@Environment(EnvType.CLIENT)
public record ModEntry(
        String id,
        String name,
        String version,
        String description,
        List<String> authors,
        String website,
        ModCategory category,
        ModContainer container
) {

    /**
     * The display string is what the UI shows for each category.
     */
    @Environment(EnvType.CLIENT)
    public enum ModCategory {
        CLIENT("Client"),
        LIBRARY("Library"),
        OTHER("Other");

        private final String display;

        ModCategory(String display) {
            this.display = display;
        }

        public String getDisplayName() {
            return display;
        }
    }

    /**
     * Loads all Fabric mods from FabricLoader into ModEntry records,
     * sorted alphabetically by name (case-insensitive).
     */
    public static List<ModEntry> loadAll() {
        // Only "minecraft" and "java" are skipped here. The loader's own entry stays and
        // classifyMod marks it OTHER.
        List<ModEntry> list = new ArrayList<>();

        for (ModContainer mc : FabricLoader.getInstance().getAllMods()) {
            ModMetadata meta = mc.getMetadata();
            String modId = meta.getId();

            // Skip the minecraft and java entries
            if (modId.equals("minecraft") || modId.equals("java")) continue;

            List<String> authors = meta.getAuthors().stream()
                    .map(Person::getName)
                    .collect(Collectors.toList());

            // homepage is preferred, then sources. With neither, the field is "" rather than null.
            String website = meta.getContact().get("homepage")
                    .orElse(meta.getContact().get("sources").orElse(""));

            list.add(new ModEntry(
                    modId,
                    meta.getName(),
                    meta.getVersion().getFriendlyString(),
                    meta.getDescription(),
                    authors,
                    website,
                    classifyMod(meta, mc),
                    mc
            ));
        }
        // The comparison is case-insensitive. List.sort is stable, so equal names keep the
        // loader's order.
        list.sort(Comparator.comparing(ModEntry::name, String.CASE_INSENSITIVE_ORDER));
        return list;
    }

    /**
     * Returns the Minecraft identifier for this mod's icon, or {@code null}
     * if the mod has no icon or it could not be loaded.
     * The icon is loaded lazily and cached as a dynamic texture.
     */
    public class_2960 getIconTexture() {
        return IconLoader.getIcon(this);
    }

    /**
     * Returns a fallback letter icon (first character of the name in uppercase).
     */
    public String getIconLetter() {
        // A null or empty name gives "?". The ROOT locale keeps the uppercasing the same whatever
        // the system language.
        return name != null && !name.isEmpty()
                ? String.valueOf(name.charAt(0)).toUpperCase(Locale.ROOT)
                : "?";
    }

    /**
     * Returns true if this mod matches the given search query
     * (case-insensitive substring match against name, id, description, or authors).
     */
    public boolean matchesSearch(String query) {
        // A null or blank query matches every mod.
        if (query == null || query.isBlank()) return true;
        String q = query.toLowerCase(Locale.ROOT);
        // The query is lowercased once. Each field uses the same ROOT-locale lowercasing, so the
        // match ignores case.
        return name.toLowerCase(Locale.ROOT).contains(q)
                || id.toLowerCase(Locale.ROOT).contains(q)
                || description.toLowerCase(Locale.ROOT).contains(q)
                || authors.stream().anyMatch(a -> a.toLowerCase(Locale.ROOT).contains(q));
    }

    // * Comparators for sorting

    public static Comparator<ModEntry> byNameAsc() {
        return Comparator.comparing(ModEntry::name, String.CASE_INSENSITIVE_ORDER);
    }

    public static Comparator<ModEntry> byNameDesc() {
        return byNameAsc().reversed();
    }

    public static Comparator<ModEntry> byVersion() {
        // Versions are compared as text, not numerically, so "1.10" sorts before "1.9".
        return Comparator.comparing(ModEntry::version, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Checks whether this mod declares a config screen via the
     * {@code prism:config_screen} custom value in its metadata,
     * or via ModMenu's {@code modmenu} entrypoint.
     * This is a lightweight check — the actual screen is created on click.
     */
    public boolean canConfigure() {
        // 1. Check our custom fabric.mod.json key "prism:config_screen"
        try {
            // The key's presence alone counts. Its value is not checked or loaded until
            // openConfigScreen.
            CustomValue cv = container.getMetadata().getCustomValue("prism:config_screen");
            if (cv != null) return true;
        } catch (Throwable ignored) {}

        // 2. Check "modmenu" entrypoint (ModMenu implementations declare this)
        try {
            for (EntrypointContainer<ModMenuApi> ep : FabricLoader.getInstance()
                    .getEntrypointContainers("modmenu", ModMenuApi.class)) {
                try {
                    // Only entrypoints declared by this mod itself are considered in this step.
                    if (!ep.getProvider().getMetadata().getId().equals(id)) continue;
                    ModMenuApi api = ep.getEntrypoint();
                    // A non-null factory counts here even though its create call may still return
                    // null later.
                    if (api.getModConfigScreenFactory() != null) return true;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable e) {
            // entrypoint container access failed — skip
        }

        // 3. Check if a ModMenu implementation provides a config screen for this mod
        try {
            // This step scans every provider, so one mod can supply a screen for another by id.
            for (EntrypointContainer<ModMenuApi> ep : FabricLoader.getInstance()
                    .getEntrypointContainers("modmenu", ModMenuApi.class)) {
                try {
                    Map<String, ConfigScreenFactory<?>> provided =
                            ep.getEntrypoint().getProvidedConfigScreenFactories();
                    if (provided != null && provided.containsKey(id)) return true;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable e) {}

        return false;
    }

    /**
     * Opens the config screen for this mod, if declared.
     *
     * @param parent the parent screen
     * @return the created screen, or null
     */
    public class_437 openConfigScreen(class_437 parent) {
        // 1. Check our custom fabric.mod.json key "prism:config_screen"
        try {
            CustomValue cv = container.getMetadata().getCustomValue("prism:config_screen");
            if (cv != null) {
                // The value must be a fully qualified class name. Failures at any point fall
                // through to the entrypoint checks.
                Class<?> cls = Class.forName(cv.getAsString());
                try {
                    // A constructor taking the parent screen is tried first, then a no-arg
                    // constructor.
                    return (class_437) cls.getConstructor(class_437.class).newInstance(parent);
                } catch (Throwable ignored) {
                    // fallback: no-arg constructor
                    try {
                        return (class_437) cls.getConstructor().newInstance();
                    } catch (Throwable eInner) {}
                }
            }
        } catch (Throwable e) {}

        // 2. Check "modmenu" entrypoint
        try {
            for (EntrypointContainer<ModMenuApi> ep : FabricLoader.getInstance()
                    .getEntrypointContainers("modmenu", ModMenuApi.class)) {
                try {
                    // The three sources are checked in the same order as canConfigure, so the
                    // first match wins in both.
                    if (!ep.getProvider().getMetadata().getId().equals(id)) continue;
                    ConfigScreenFactory<?> factory = ep.getEntrypoint().getModConfigScreenFactory();
                    if (factory != null) {
                        class_437 s = factory.create(parent);
                        // A factory that returns null lets the search continue with the next
                        // candidate.
                        if (s != null) return s;
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable e) {}

        // 3. Check if a ModMenu implementation provides a config screen for this mod
        try {
            for (EntrypointContainer<ModMenuApi> ep : FabricLoader.getInstance()
                    .getEntrypointContainers("modmenu", ModMenuApi.class)) {
                try {
                    Map<String, ConfigScreenFactory<?>> provided =
                            ep.getEntrypoint().getProvidedConfigScreenFactories();
                    if (provided != null) {
                        ConfigScreenFactory<?> factory = provided.get(id);
                        if (factory != null) {
                            class_437 s = factory.create(parent);
                            if (s != null) return s;
                        }
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable e) {}

        // This returns null when no source produced a screen. All exceptions along the way are
        // swallowed.
        return null;
    }

    // -- Internal classification logic --

    private static final Set<String> INTERNAL_IDS = Set.of(
            // Fabric / loader essentials
            "fabric-loader", "fabricloader",
            // Language mods
            "fabric-language-kotlin", "kotlin-stdlib", "kotlin-reflect",
            "fabric-language-scala",
            "fabric-language-groovy",
            // Mixin / bytecode framework
            "mixin", "sponge-mixin", "mixinextras", "mixin-extras",
            "asm", "asm-commons", "asm-tree", "asm-util",
            // Other framework
            "intermediary", "hashed", "yarn",
            "java", "modmenu", "prism-modmenu",
            "minecraft"
    );

    /**
     * These are matched against the lowercased id. A match classifies the mod as OTHER.
     */
    private static final List<String> INTERNAL_PREFIXES = List.of(
            "forge-", "quilt-", "loom-", "sponge-", "ornithe-"
    );

    /**
     * Hyphen and underscore forms are listed separately because ids use both.
     */
    private static final List<String> INTERNAL_SUFFIXES = List.of(
            "-compat", "_compat", "-interop", "_interop",
            "-bridge", "_bridge", "-shim", "_shim",
            "-dummy", "_dummy"
    );

    /**
     * Ids listed here are classified as OTHER, not LIBRARY.
     */
    private static final Set<String> KNOWN_API_IDS = Set.of(
            "fabric-api", "architectury", "architectury-api",
            "cardinal-components-api", "cardinal-components-base",
            "wthit-api", "patchouli", "reach-entity-attributes",
            "trinkets", "geckolib", "geckolib3", "libgui",
            "team_reborn_energy", "roughlyenoughitems-api", "rei-api"
    );

    /**
     * These are only reached after every OTHER check has failed.
     */
    private static final Set<String> KNOWN_LIBRARY_IDS = Set.of(
            "cloth-config", "cloth-config2", "cloth-config-fabric",
            "yet-another-config-lib", "yacl",
            "libzoomer", "midnightlib", "midnight-lib",
            "owo-lib", "owo", "omegaconfig", "lambdacontrols-lib",
            "fabric-permissions-api", "luckperms",
            "placeholder-api", "badpackets",
            "balm", "balm-fabric",
            "coffeecabin-lib", "satin", "canvas",
            "spruce-ui",
            "autoconfig1u", "auto-config-updater"
    );

    /**
     * The checks run in order and the first match wins. For example, an id ending in "-compat" is
     * OTHER even if its name says "library".
     */
    private static ModCategory classifyMod(ModMetadata meta, ModContainer container) {
        // The id and name are lowercased so the lowercase literals in the sets and lists match
        // regardless of the metadata's case.
        String id = meta.getId().toLowerCase(Locale.ROOT);
        String name = meta.getName().toLowerCase(Locale.ROOT);

        // This includes modmenu and prism-modmenu, so the menu itself lands in OTHER.
        if (INTERNAL_IDS.contains(id)) return ModCategory.OTHER;

        for (String prefix : INTERNAL_PREFIXES)
            if (id.startsWith(prefix)) return ModCategory.OTHER;

        for (String suffix : INTERNAL_SUFFIXES)
            if (id.endsWith(suffix)) return ModCategory.OTHER;

        // A mod with a blank display name is treated as internal.
        if (name.isBlank()) return ModCategory.OTHER;

        // Kotlin/JetBrains internals
        if (id.contains("kotlin") || id.contains("kotlin-stdlib") || id.startsWith("org-jetbrains") || id.startsWith("org.jetbrains"))
            return ModCategory.OTHER;

        // Known API/framework mods
        if (KNOWN_API_IDS.contains(id)) return ModCategory.OTHER;

        // Fabric framework modules (prefix-based)
        if (id.startsWith("fabric-") && (name.contains("api"))) return ModCategory.OTHER;
        // Any id starting with "fabric-" ends here whatever its name, before the library checks
        // run.
        if (id.startsWith("fabric-")) return ModCategory.OTHER;

        // Generic API detection
        if ((id.endsWith("-api") || id.endsWith("_api")) && name.contains("api")) return ModCategory.OTHER;

        // Known config/utility libraries
        if (KNOWN_LIBRARY_IDS.contains(id)) return ModCategory.LIBRARY;

        // Suffix-based library detection
        if (id.endsWith("-lib") || id.endsWith("_lib") || name.endsWith(" lib") || name.contains("library") || name.contains("libraries"))
            return ModCategory.LIBRARY;

        // Core modules (unless the name mentions "game" or "play")
        if ((id.endsWith("-core") || id.endsWith("_core")) && !name.contains("game") && !name.contains("play"))
            return ModCategory.LIBRARY;

        // Default: CLIENT
        return ModCategory.CLIENT;
    }
}
