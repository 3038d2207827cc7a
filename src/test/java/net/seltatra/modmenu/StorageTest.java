/*
 * Checks that PrismConfigStorage writes one JSON key per option, with sub-category options after
 * their parent's. It reads each value back by the type of that option's default and ignores bad
 * entries. Finally resetAll restores every default and writes them out.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.api.ColorConfigOption;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.builtin.PrismConfigStorage;
import net.seltatra.modmenu.testmods.AlphaMenu;
import net.seltatra.modmenu.testmods.AlphaMenu.Mode;

/** Job 20: PrismConfigStorage saves every option, loads by each option's default type, resets all. */
class StorageTest {
    /**
     * Holds the sub-category colour; its start value is the option's default, so resetAll must
     * return it there.
     */
    static int tint = 0xFF112233;

    @Test
    void saveLoadAndResetAllWithSubCategories(@TempDir Path dir) throws Exception {
        // Loading the game folder makes the config folder dir/config, where the options file goes.
        FabricLoader.load(dir);
        // AlphaMenu keeps its values in static fields, which other tests change.
        AlphaMenu.reset();
        ConfigCategory main = AlphaMenu.category();
        ConfigCategory sub = new ConfigCategory("sub", class_2561.method_43470("Sub"), class_2561.method_43470(""));
        sub.addOption(new ColorConfigOption("tint", class_2561.method_43470("Tint"), null, () -> tint, v -> tint = v, 0xFF112233, sub, false));
        main.addSubCategory(sub);
        // Only main is passed; tint is reached through main's sub-category.
        PrismConfigStorage storage = new PrismConfigStorage(List.of(main));
        Path file = dir.resolve("config/prism-modmenu-options.json");

        storage.load();
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // A first load with no file writes one, in option order, with the sub-category's tint
        // last.
        assertEquals(List.of("flag", "speed", "mode", "key", "color", "nick", "tint"), List.copyOf(saved.keySet()), "a missing file is written");
        assertEquals("NORMAL", saved.get("mode").getAsString());

        Files.writeString(file, """
            {"flag": false, "speed": 7, "mode": "HARD", "key": "key.keyboard.j", "color": 255, "nick": "x", "tint": -1}""");
        storage.load();
        assertFalse(AlphaMenu.flag);
        assertEquals(7.0, AlphaMenu.speed);
        assertEquals(Mode.HARD, AlphaMenu.mode);
        assertEquals("key.keyboard.j", AlphaMenu.key);
        assertEquals(255, AlphaMenu.color);
        assertEquals(-1, tint, "sub-categories are read too");

        // A string for the double and an unknown enum name are each skipped, while nick, a valid
        // entry in the same file, is still read.
        Files.writeString(file, "{\"mode\": \"NOPE\", \"speed\": \"fast\", \"nick\": \"y\"}");
        storage.load();
        assertEquals(Mode.HARD, AlphaMenu.mode, "an unknown enum name keeps the value");
        assertEquals(7.0, AlphaMenu.speed, "so does a wrong type");
        assertEquals("y", AlphaMenu.nick);

        storage.resetAll();
        assertTrue(AlphaMenu.flag);
        assertEquals(0xFF112233, tint);
        // resetAll also writes the file, which now holds the default speed 2.0 again.
        assertEquals(2.0, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("speed").getAsDouble());
    }
}
