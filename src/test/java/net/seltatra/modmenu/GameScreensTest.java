/*
 * Drives a running game through Game.run command strings (show, click, key, wait) and checks the
 * text dump that show returns: the widgets on the title screen and game menu, the coloured icon on
 * the Mod Menu label, and the open key. Every test starts from the title screen because toTitle
 * leaves any world first. All tests share the one host started by GameTest, so shared state such
 * as the language table is put back in finally blocks. Screens are compared by identity to prove
 * Escape returns to the very screen that opened the menu.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5522;
import net.seltatra.modmenu.screen.PrismModMenuScreen;

/** Jobs 2 to 5: the title screen and game menu buttons, the rainbow icon, the open key. */
class GameScreensTest extends GameTest {
    /**
     * Runs before each test, so every test starts on the title screen whatever the previous one
     * left open; the wait comes before the test's first command.
     */
    @BeforeEach
    void toTitle() {
        class_310.method_1551().leaveWorld();
        Game.run("wait 50");
    }

    @Test
    void titleScreenGetsModMenuBelowRealmsAndOpensTheMenu() {
        // show gives one line per widget as x, y, width x height and quoted label; Mod Menu sits
        // at y 240, 24 px below Realms at 216, and the Options row follows at 276.
        String title = Game.run("show");
        assertTrue(title.contains("widget 327 216 200x20 \"Minecraft Realms\""), title);
        assertTrue(title.contains("widget 327 240 200x20 \"✡ Mod Menu\""), title);
        assertTrue(title.contains("widget 327 276 98x20 \"Options...\""), title);
        assertTrue(title.contains("widget 429 276 98x20 \"Quit Game\""), title);
        class_437 titleScreen = Game.screen();
        // 427,250 lies inside the Mod Menu button, which spans x 327..527 and y 240..260.
        Game.run("click 427 250");
        assertInstanceOf(PrismModMenuScreen.class, Game.screen());
        Game.run("key ESCAPE");
        // assertSame, not equals: Escape must hand back the same title screen object that opened
        // the menu.
        assertSame(titleScreen, Game.screen());
    }

    @Test
    void gameMenuDropsFeedbackAddsModMenuAndOpenToLan() {
        // The click at 427,180 on the title screen and then Escape lead to the game menu that the
        // checks below read.
        Game.run("click 427 180", "key ESCAPE");
        String menu = Game.run("show");
        assertFalse(menu.contains("Feedback") || menu.contains("Report Bugs"), menu);
        // Mod Menu spans the full 204 px row at y 139, between the half-width Advancements and
        // Options rows, and Open to LAN sits at x 427 beside Options.
        assertTrue(menu.contains("widget 325 115 98x20 \"Advancements\""), menu);
        assertTrue(menu.contains("widget 325 139 204x20 \"✡ Mod Menu\""), menu);
        assertTrue(menu.contains("widget 325 163 98x20 \"Options...\""), menu);
        assertTrue(menu.contains("widget 427 163 98x20 \"Open to LAN\""), menu);
        assertTrue(menu.contains("widget 325 187 204x20 \"Save and Quit to Title\""), menu);

        // System.out is swapped for a buffer only around the click so the hosting message can be
        // read; finally restores it even if the click throws, because every later test writes to
        // the same stream.
        PrintStream out = System.out;
        ByteArrayOutputStream chat = new ByteArrayOutputStream();
        System.setOut(new PrintStream(chat, true));
        try {
            // 470,170 falls inside Open to LAN, which spans x 427..525 and y 163..183.
            Game.run("click 470 170");
        } finally {
            System.setOut(out);
        }
        // The port is parsed from the captured text and must be above zero; if the message is
        // absent, find fails and the assertion prints what was captured.
        Matcher port = Pattern.compile("Local game hosted on port (\\d+)").matcher(chat.toString());
        assertTrue(port.find() && Integer.parseInt(port.group(1)) > 0, "opened on a real port: " + chat);

        class_437 gameMenu = Game.screen();
        // 427,145 is inside Mod Menu, whose row runs from y 139 to 159.
        Game.run("click 427 145");
        assertInstanceOf(PrismModMenuScreen.class, Game.screen());
        Game.run("key ESCAPE");
        assertSame(gameMenu, Game.screen());
    }

    @Test
    void buttonsAreFoundByTheirLabelsInTheGamesLanguage() {
        // A copy taken before the German labels go in; finally puts the copied values back so
        // later tests read English labels again.
        Map<String, String> english = new HashMap<>(class_2561.LANGUAGE);
        class_2561.LANGUAGE.putAll(Map.of("menu.options", "Optionen …", "gui.advancements", "Fortschritte", "gui.stats", "Statistiken",
                "menu.sendFeedback", "Feedback senden", "menu.reportBugs", "Fehler melden", "menu.shareToLan", "Im LAN öffnen"));
        try {
            // A new class_442 is opened so its buttons are built from the table that now holds the
            // German labels.
            Game.open(new class_442());
            String title = Game.run("show");
            assertTrue(title.contains("widget 327 240 200x20 \"✡ Mod Menu\"") && title.contains("widget 327 276 98x20 \"Optionen …\""), title);
            String menu = Game.run("click 427 180", "key ESCAPE", "show");
            // Buttons are matched by their translated labels: no German feedback or LAN label is
            // left, while the added Open to LAN button still reads in English.
            assertFalse(menu.contains("Feedback") || menu.contains("Fehler melden") || menu.contains("Im LAN öffnen"), menu);
            assertTrue(menu.contains("widget 325 139 204x20 \"✡ Mod Menu\"") && menu.contains("widget 427 163 98x20 \"Open to LAN\""), menu);
        } finally {
            class_2561.LANGUAGE.putAll(english);
        }
    }

    @Test
    void multiplayerGameMenuGetsPlayerList() {
        // The click at 427,200 hits the title button one row below the one at 180; after Escape
        // the menu has neither Player Reporting nor Open to LAN.
        Game.run("click 427 200", "key ESCAPE");
        class_437 gameMenu = Game.screen();
        String menu = Game.run("show");
        assertFalse(menu.contains("Player Reporting") || menu.contains("Open to LAN"), menu);
        // 470,170 is the right half of the row at y 163, which here opens a class_5522 screen
        // rather than hosting a game.
        Game.run("click 470 170");
        assertInstanceOf(class_5522.class, Game.screen());
        Game.run("key ESCAPE");
        assertSame(gameMenu, Game.screen());
    }

    @Test
    void layoutIsLeftAsItIsWithoutRealmsOrOptions() {
        // An anonymous class_442 whose init adds only Singleplayer and Options..., with no Realms
        // button: Options keeps y 252 and no Mod Menu appears.
        Game.open(new class_442() {
            @Override
            protected void method_25426() {
                method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"), b -> {}).method_46434(327, 168, 200, 20).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43470("Options..."), b -> {}).method_46434(327, 252, 98, 20).method_46431());
            }
        });
        String title = Game.run("show");
        assertTrue(title.contains("widget 327 252 98x20 \"Options...\""), title);
        assertFalse(title.contains("Mod Menu"), title);

        Game.run("click 427 200");
        // A class_433 whose three rows are 24 px apart: Report Bugs is removed and Disconnect
        // moves up from 139 to 115; with no Advancements row, Mod Menu also goes to 115, the row
        // right after the top one.
        Game.open(new class_433() {
            @Override
            protected void method_25426() {
                method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> {}).method_46434(325, 91, 204, 20).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43470("Report Bugs"), b -> {}).method_46434(325, 115, 204, 20).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43470("Disconnect"), b -> {}).method_46434(325, 139, 204, 20).method_46431());
            }
        });
        String menu = Game.run("show");
        assertTrue(menu.contains("widget 325 115 204x20 \"Disconnect\""), "rows close up: " + menu);
        assertTrue(menu.contains("widget 325 115 204x20 \"✡ Mod Menu\""), "no Advancements: the row after the top one: " + menu);
        assertFalse(menu.contains("Player List"), menu);
    }

    /**
     * Finds the first "✡ " label part followed by a six-digit hex colour, splits it into red,
     * green and blue bytes and returns the hue in 0..1; for example FF0000 gives 0.
     */
    private static float iconHue(String show) {
        Matcher m = Pattern.compile("\\[\"✡ \" #([0-9A-F]{6})]").matcher(show);
        assertTrue(m.find(), show);
        int rgb = Integer.parseInt(m.group(1), 16);
        return Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null)[0];
    }

    @Test
    void rainbowIconMovesOneHundredthOfHueEachTick() {
        // Adding 1 before % 1 keeps the step positive when the hue wraps, for example (0.005 -
        // 0.995 + 1) % 1 = 0.01; the 0.004 tolerance absorbs rounding to 8-bit colour.
        float title = iconHue(Game.run("show"));
        float next = iconHue(Game.run("show"));
        assertEquals(0.01, (next - title + 1) % 1, 0.004);
        // The hue read on the game menu must be 0.03 past the last title reading, so the game
        // menu's button goes on from the shared hue instead of starting again.
        Game.run("click 427 180", "key ESCAPE");
        float gameMenu = iconHue(Game.run("show"));
        assertEquals(0.03, (gameMenu - next + 1) % 1, 0.004, "the game menu's button goes on from the same hue");
    }

    @Test
    void openKeyOpensTheMenuInGameAndEscapeReturns() {
        // M opens the menu in game and Escape closes it to no screen at all, null; G, another key,
        // leaves the screen null.
        Game.run("click 427 180", "key M");
        assertInstanceOf(PrismModMenuScreen.class, Game.screen());
        Game.run("key ESCAPE");
        assertNull(Game.screen());
        Game.run("key G");
        assertNull(Game.screen(), "other keys open nothing");
    }
}
