/*
 * Drives the Prism settings screen through scripted clicks, key presses and waits with the Game
 * helper, then checks the result three ways: the text the screen shows, the fields of the
 * PrismConfig singleton, and the JSON file written under the game folder. Each test first opens
 * the mod menu and keeps that screen, so it can check that leaving the settings returns to the
 * very same instance.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.config.builtin.PrismConfigScreen;
import net.seltatra.modmenu.theme.ThemeManager;

/** Job 18: the Prism settings screen, from ⚙ Settings and from Configure on the Prism entry. */
class SettingsTest extends GameTest {
    @Test
    void everyOptionAppliesAtOnceAndSaveWritesTheFile() throws Exception {
        Game.openMenu();
        class_437 menu = Game.screen();
        // The settings screen is reached from the menu's ⚙ Settings control at (730, 26); the text
        // checks confirm the General, Appearance and Animations parts drawn in it.
        String general = Game.run("click 730 26", "wait 400", "show");
        assertInstanceOf(PrismConfigScreen.class, Game.screen());
        assertTrue(general.contains("\"General\"") && general.contains("\"Appearance\"") && general.contains("\"Animations\"")
                && general.contains("\"Background Blur\""), general);

        // Together, these coordinates must produce the five saved values checked below, so moving
        // any widget breaks them.
        String appearance = Game.run("click 630 146", "click 200 148", "click 645 145", "click 630 178", "click 597 210", "wait 300", "show");
        assertTrue(appearance.contains("#FF60EEEE \"Aurora\"") && appearance.contains("\"4.0x\""), "the theme recolours at once: " + appearance);
        // The last click saves and closes; the file check that follows only passes if saving wrote
        // the file.
        Game.run("click 200 179", "click 477 146", "click 627 398");
        // assertSame rather than a type check: closing must hand back the parent screen, not build
        // a new menu.
        assertSame(menu, Game.screen());

        // dir is the game folder supplied by GameTest.
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("config/prism-modmenu.json"))).getAsJsonObject();
        assertFalse(saved.get("animationsEnabled").getAsBoolean());
        assertEquals("aurora", saved.get("theme").getAsString());
        assertTrue(saved.get("rgbBackground").getAsBoolean());
        // 4.0 is the top of the speed range; StartTest shows a stored 9 loading as 4.0.
        assertEquals(4.0f, saved.get("rgbSpeed").getAsFloat());
        // 0.1 is the bottom of the multiplier range; a stored 0.01 loads as 0.1.
        assertEquals(0.1f, saved.get("animationSpeedMultiplier").getAsFloat());

        class_332 frame = new class_332();
        // Rendering into a fresh frame leaves only this screen's fills in frame.fills, so indexes
        // 0 and 1 are the first two background bands.
        Game.screen().method_25394(frame, 0, 0, 0);
        assertNotEquals(frame.fills.get(0).colorStart(), frame.fills.get(0).colorEnd(), "the rainbow background");
        assertEquals(frame.fills.get(0).colorEnd(), frame.fills.get(1).colorStart(), "the next band runs on from it without a seam");

        // The multiplier is left at 0.1, so re-enabling animations gives a menu that fades in
        // slowly.
        PrismConfig.getInstance().setAnimationsEnabled(true);
        String slow = Game.openMenu();
        // The title must be present but not yet in aurora's full accent colour.
        assertTrue(slow.contains("\"✦ Prism\"") && !slow.contains("#FF00D4D4 \"✦ Prism\""), "at 0.1x the menu is still fading in: " + slow);
        PrismConfig.getInstance().setAnimationSpeedMultiplier(1.0f);
        // At 1.0x the same open ends with the title fully in the accent colour.
        assertTrue(Game.openMenu().contains("#FF00D4D4 \"✦ Prism\""), "aurora's accent once faded in");
    }

    @Test
    void resetAllCancelAndEscape() {
        Game.openMenu();
        class_437 menu = Game.screen();
        PrismConfig cfg = PrismConfig.getInstance();
        cfg.setRgbBackground(true);
        cfg.setRgbSpeed(3.0f);
        cfg.setAnimationsEnabled(false);
        // Reset applies at once to the shared config, before any save, so the singleton's getters
        // already show the defaults.
        String reset = Game.run("click 730 26", "click 360 398", "show");
        assertTrue(reset.contains("\"All options reset to defaults\""), reset);
        assertFalse(cfg.isRgbBackground());
        assertEquals(1.0f, cfg.getRgbSpeed());
        assertTrue(cfg.isAnimationsEnabled());
        // This is the cancel button of the test name; both it and ESCAPE must return to the stored
        // menu.
        Game.run("click 540 398");
        assertSame(menu, Game.screen());
        Game.run("click 730 26", "key ESCAPE");
        assertSame(menu, Game.screen());
    }

    @Test
    void configureOnThePrismEntryOpensTheSettingsAndAnUnknownThemeFallsBack() {
        Game.openMenu();
        // The clicks and typed search reach the Prism entry and its Configure button.
        Game.run("click 480 78", "click 100 78", "type prism", "click 300 172", "wait 400", "click 725 390");
        assertInstanceOf(PrismConfigScreen.class, Game.screen());
        assertTrue(Game.run("show").contains("\"⚙  Prism Settings\""));

        PrismConfig.getInstance().setTheme("no-such-theme");
        // applyConfigTheme re-reads the theme name from the config; a name with no matching theme
        // yields obsidian, whose accent is checked below.
        ThemeManager.getInstance().applyConfigTheme();
        assertEquals(0xFF8B76FF, ThemeManager.getInstance().getActive().accent(), "obsidian");
    }
}
