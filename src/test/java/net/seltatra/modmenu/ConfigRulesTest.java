/*
 * Checks PrismConfig.load against three file states in turn on one shared instance. Each step
 * starts from the values the previous step left.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import net.seltatra.modmenu.config.PrismConfig;

/** PrismConfig: a broken file gets the defaults back, load clamps the speeds, a missing file is written. */
class ConfigRulesTest {
    @Test
    void brokenFileGetsDefaultsLoadClampsMissingFileIsWritten(@TempDir Path dir) throws Exception {
        FabricLoader.load(dir);
        Path file = dir.resolve("config/prism-modmenu.json");
        PrismConfig cfg = PrismConfig.getInstance();

        Files.createDirectories(file.getParent());
        // Unparseable JSON makes load write the defaults back to the file, which is read back here
        // as JSON.
        Files.writeString(file, "not json {");
        cfg.load();
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("obsidian", written.get("theme").getAsString());
        assertEquals(1.0f, written.get("rgbSpeed").getAsFloat());
        assertTrue(written.get("animationsEnabled").getAsBoolean());

        // Both speeds are out of range: the multiplier 10 is lowered to 5.0, and rgbSpeed 0 is
        // raised to 0.1.
        Files.writeString(file, "{\"animationSpeedMultiplier\": 10, \"rgbSpeed\": 0, \"rgbBackground\": true}");
        cfg.load();
        assertEquals(5.0f, cfg.getAnimationSpeedMultiplier());
        assertEquals(0.1f, cfg.getRgbSpeed());
        assertTrue(cfg.isRgbBackground());

        // The written file must carry rgbBackground true from the previous step, so a missing file
        // does not reset the values to defaults.
        Files.delete(file);
        cfg.load();
        assertTrue(Files.readString(file).contains("\"rgbBackground\": true"), "a missing file is written from the values in memory");
    }
}
