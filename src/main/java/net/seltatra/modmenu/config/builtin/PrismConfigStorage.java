/*
 * Persists option values as one flat JSON object in a file in Fabric's config directory, walking
 * the given categories and their subcategories recursively for save, load and reset. Save writes
 * each option's current value under its key. Load reads the file and assigns values back, choosing
 * how to read each entry from the type of the option's default. A missing file on load is created
 * from the current values, and resetAll restores defaults and then saves.
 */
package net.seltatra.modmenu.config.builtin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.seltatra.modmenu.PrismModMenuClient;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.api.ConfigOption;

/**
 * Serialises / deserialises {@link ConfigOption} values to/from
 * {@code config/prism-modmenu-options.json}.
 */
@Environment(EnvType.CLIENT)
public class PrismConfigStorage {

    /**
     * Pretty printing keeps the written file readable and easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE = "prism-modmenu-options.json";

    private final List<ConfigCategory> categories;

    /**
     * The list is kept by reference, so categories added to it later are included in later saves,
     * loads and resets.
     */
    public PrismConfigStorage(List<ConfigCategory> categories) {
        this.categories = categories;
    }

    // ── Save ──────────────────────────────────────────────────────────

    public void save() {
        // Keys from all categories share one object, so two options with the same key collide: the
        // one serialized later overwrites the earlier one, and on load both receive the same
        // value.
        JsonObject root = new JsonObject();
        for (ConfigCategory cat : categories) {
            serializeCategory(cat, root);
        }
        Path path = getPath();
        try {
            Files.createDirectories(path.getParent());
            // I/O failures are logged and not rethrown, so callers cannot tell that a save failed.
            Files.writeString(path, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            PrismModMenuClient.LOGGER.error("Failed to save config options: {}", e.getMessage());
        }
    }

    // ── Load ──────────────────────────────────────────────────────────

    public void load() {
        Path path = getPath();
        // On first run, writes whatever the options hold at that moment, so that a file exists for
        // later loads.
        if (!Files.exists(path)) {
            save(); // write defaults
            return;
        }
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            // A malformed file or a non-object root throws here, before any option is touched, so
            // every option keeps its current value and the bad file is not overwritten.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            for (ConfigCategory cat : categories) {
                deserializeCategory(cat, root);
            }
        } catch (Exception e) {
            PrismModMenuClient.LOGGER.warn("Failed to load config options, using defaults: {}", e.getMessage());
        }
    }

    // ── Reset ─────────────────────────────────────────────────────────

    public void resetAll() {
        for (ConfigCategory cat : categories) {
            resetCategory(cat);
        }
        // Saving straight after the reset puts the defaults on disk without a separate call.
        save();
    }

    // ── Internal serialisation ────────────────────────────────────────

    private void serializeCategory(ConfigCategory cat, JsonObject root) {
        for (ConfigOption<?> opt : cat.getOptions()) {
            serializeOption(opt, root);
        }
        for (ConfigCategory sub : cat.getSubCategories()) {
            serializeCategory(sub, root);
        }
    }

    private void serializeOption(ConfigOption<?> opt, JsonObject root) {
        Object value = opt.get();
        String key = opt.getKey();
        // Number catches every numeric type, so doubles, floats and ints all become JSON numbers,
        // and an enum is written by constant name, e.g. OBSIDIAN. A null value matches no branch
        // and is stored as the string "null".
        if (value instanceof Boolean b) {
            root.addProperty(key, b);
        } else if (value instanceof Number n) {
            root.addProperty(key, n);
        } else if (value instanceof String s) {
            root.addProperty(key, s);
        } else if (value instanceof Enum<?> e) {
            root.addProperty(key, e.name());
        } else if (value instanceof Integer i) {
            root.addProperty(key, i);
        } else {
            root.addProperty(key, String.valueOf(value));
        }
    }

    private void deserializeCategory(ConfigCategory cat, JsonObject root) {
        for (ConfigOption<?> opt : cat.getOptions()) {
            // Keys absent from the file are skipped, so options the file does not mention keep
            // their current values.
            if (root.has(opt.getKey())) {
                deserializeOption(opt, root.get(opt.getKey()));
            }
        }
        for (ConfigCategory sub : cat.getSubCategories()) {
            deserializeCategory(sub, root);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deserializeOption(ConfigOption<?> opt, JsonElement element) {
        try {
            Object defaultVal = opt.getDefault();
            // The target type comes from the option's default, not from the JSON. For example, a
            // slider defaulting to 1.0 (a Double) reads 2.5 with getAsDouble. A value that cannot
            // be read that way throws and is caught below, leaving the option unchanged, and a
            // null default matches no branch, so the entry is ignored.
            if (defaultVal instanceof Boolean) {
                ((ConfigOption<Boolean>) opt).set(element.getAsBoolean());
            } else if (defaultVal instanceof Double) {
                ((ConfigOption<Double>) opt).set(element.getAsDouble());
            } else if (defaultVal instanceof Float) {
                ((ConfigOption<Float>) opt).set(element.getAsFloat());
            } else if (defaultVal instanceof Integer) {
                ((ConfigOption<Integer>) opt).set(element.getAsInt());
            } else if (defaultVal instanceof Long) {
                ((ConfigOption<Long>) opt).set(element.getAsLong());
            } else if (defaultVal instanceof String) {
                ((ConfigOption<String>) opt).set(element.getAsString());
            } else if (defaultVal instanceof Enum) {
                String name = element.getAsString();
                // getDeclaringClass yields the enum type even for constants that have their own
                // body, so valueOf looks up names in the right class.
                Class<? extends Enum> enumClass = ((Enum<?>) defaultVal).getDeclaringClass();
                try {
                    Enum enumVal = Enum.valueOf(enumClass, name);
                    ((ConfigOption<Enum>) opt).set(enumVal);
                } catch (IllegalArgumentException ignored) {
                    // Invalid enum name — keep current value
                }
            }
        } catch (Exception e) {
            // Logged only at debug level; one bad entry does not stop the remaining options from
            // loading.
            PrismModMenuClient.LOGGER.debug("Failed to deserialize option '{}': {}", opt.getKey(), e.getMessage());
        }
    }

    private void resetCategory(ConfigCategory cat) {
        for (ConfigOption<?> opt : cat.getOptions()) {
            // Reset recurses the same way save and load do, so options in subcategories are
            // covered too.
            opt.reset();
        }
        for (ConfigCategory sub : cat.getSubCategories()) {
            resetCategory(sub);
        }
    }

    private Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
    }
}
