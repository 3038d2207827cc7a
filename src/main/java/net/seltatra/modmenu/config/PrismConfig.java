/*
 * Holds the client's display settings in one eagerly created shared instance and mirrors them to a
 * JSON file in the loader's config directory. load reads whichever keys are present over the
 * current values and clamps the two speed values; a missing file is created from defaults, and any
 * read or parse failure resets everything to defaults and rewrites the file. Setters only change
 * memory, so a caller must call save to persist changes.
 */
package net.seltatra.modmenu.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.seltatra.modmenu.PrismModMenuClient;

@Environment(EnvType.CLIENT)
public class PrismConfig {

    private static final PrismConfig INSTANCE = new PrismConfig();
    private static final String CONFIG_FILE = "prism-modmenu.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private boolean animationsEnabled      = true;
    private float   animationSpeedMultiplier = 1.0f;
    private boolean blurBackground         = true;
    /**
     * Stored as free text; neither load nor setTheme checks it against any list of themes.
     */
    private String  theme                  = "obsidian";
    private boolean rgbBackground          = false;
    private float   rgbSpeed               = 1.0f;

    private PrismConfig() {}

    public static PrismConfig getInstance() { return INSTANCE; }

    public void load() {
        Path configPath = this.getConfigPath();
        // A first run writes a file holding the current defaults so it exists for later edits.
        if (!Files.exists(configPath)) { this.save(); return; }
        try {
            String json = Files.readString(configPath, StandardCharsets.UTF_8);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            // Absent keys leave the field at its current value, so a file with only some keys
            // still loads.
            if (obj.has("animationsEnabled"))        this.animationsEnabled        = obj.get("animationsEnabled").getAsBoolean();
            if (obj.has("animationSpeedMultiplier")) this.animationSpeedMultiplier = obj.get("animationSpeedMultiplier").getAsFloat();
            if (obj.has("blurBackground"))           this.blurBackground           = obj.get("blurBackground").getAsBoolean();
            if (obj.has("theme"))                    this.theme                    = obj.get("theme").getAsString();
            if (obj.has("rgbBackground"))            this.rgbBackground            = obj.get("rgbBackground").getAsBoolean();
            if (obj.has("rgbSpeed"))                 this.rgbSpeed                 = obj.get("rgbSpeed").getAsFloat();
            // Clamps out-of-range file values, e.g. 7.5 becomes 5.0 and 0 becomes 0.1; the clamped
            // values reach the file only on the next save.
            this.animationSpeedMultiplier = Math.max(0.1f, Math.min(5.0f, this.animationSpeedMultiplier));
            this.rgbSpeed = Math.max(0.1f, Math.min(4.0f, this.rgbSpeed));
        } catch (Exception e) {
            // Covers I/O errors, malformed JSON, a non-object root and wrong value types alike.
            PrismModMenuClient.LOGGER.warn("Failed to read config, using defaults: {}", e.getMessage());
            // Values read before the failure are dropped, so the defaults are what is saved.
            PrismConfig d = new PrismConfig();
            this.animationsEnabled = d.animationsEnabled; this.animationSpeedMultiplier = d.animationSpeedMultiplier;
            this.blurBackground = d.blurBackground; this.theme = d.theme; this.rgbBackground = d.rgbBackground; this.rgbSpeed = d.rgbSpeed;
            // Overwrites the unreadable file with defaults, discarding its contents.
            this.save();
        }
    }

    public void save() {
        Path configPath = this.getConfigPath();
        try {
            // Creates the config directory if needed before writing.
            Files.createDirectories(configPath.getParent());
            JsonObject obj = new JsonObject();
            obj.addProperty("animationsEnabled",        this.animationsEnabled);
            obj.addProperty("animationSpeedMultiplier", this.animationSpeedMultiplier);
            obj.addProperty("blurBackground",           this.blurBackground);
            obj.addProperty("theme",                    this.theme);
            obj.addProperty("rgbBackground",            this.rgbBackground);
            obj.addProperty("rgbSpeed",                 this.rgbSpeed);
            Files.writeString(configPath, GSON.toJson(obj), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Failures are only logged, so callers cannot tell whether settings were persisted.
            PrismModMenuClient.LOGGER.error("Failed to save config: {}", e.getMessage());
        }
    }

    private Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
    }

    public boolean isAnimationsEnabled()               { return this.animationsEnabled; }
    public void    setAnimationsEnabled(boolean v)     { this.animationsEnabled = v; }
    public float   getAnimationSpeedMultiplier()       { return this.animationSpeedMultiplier; }
    /**
     * Uses the same 0.1 to 5.0 bounds as load.
     */
    public void    setAnimationSpeedMultiplier(float v){ this.animationSpeedMultiplier = Math.max(0.1f, Math.min(5.0f, v)); }
    public boolean isBlurBackground()                  { return this.blurBackground; }
    public void    setBlurBackground(boolean v)        { this.blurBackground = v; }
    public String  getTheme()                          { return this.theme; }
    public void    setTheme(String v)                  { this.theme = v; }
    public boolean isRgbBackground()                   { return this.rgbBackground; }
    public void    setRgbBackground(boolean v)         { this.rgbBackground = v; }
    public float   getRgbSpeed()                       { return this.rgbSpeed; }
    /**
     * Bounded to 0.1 to 4.0, matching load.
     */
    public void    setRgbSpeed(float v)                { this.rgbSpeed = Math.max(0.1f, Math.min(4.0f, v)); }
}
