/*
 * Drives the game with Game.run commands, which are clicks at fixed pixel positions, to check that
 * another mod's config screen edits its options and runs its save and close callbacks. Other tests
 * call the widgets directly to check the colour field and toggle rules. AlphaMenu keeps its values
 * and callback counts in static fields, so each screen test resets them first. Any layout change
 * moves the click targets.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.seltatra.modmenu.config.api.BooleanConfigOption;
import net.seltatra.modmenu.config.api.ColorConfigOption;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.api.ConfigScreenBuilder;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.config.api.EnumConfigOption;
import net.seltatra.modmenu.config.builtin.PrismConfigScreen;
import net.seltatra.modmenu.testmods.AlphaMenu;
import net.seltatra.modmenu.testmods.AlphaMenu.Mode;

/** Job 19: another mod's PrismConfigScreen(parent, builder), each widget editing its option. */
class ConfigApiTest extends GameTest {
    /**
     * Keeps the menu screen so a test can check that closing the settings returns to it.
     */
    private static class_437 openAlphaSettings() {
        AlphaMenu.reset();
        Game.openMenu();
        class_437 menu = Game.screen();
        Game.run("click 300 172", "wait 400", "click 725 390", "wait 400");
        assertInstanceOf(PrismConfigScreen.class, Game.screen());
        return menu;
    }

    @Test
    void eachWidgetEditsItsOptionSaveAndCancelRunTheCallbacks() {
        class_437 menu = openAlphaSettings();
        // Rows sit 32 pixels apart from y 146, in option order: toggle, slider and mode, then the
        // key, colour and name rows below.
        String marks = Game.run("click 630 146", "down 477 178", "drag 522 178", "up 522 178", "click 548 210", "show");
        assertFalse(AlphaMenu.flag);
        assertEquals(4.0, AlphaMenu.speed, "3.75 snaps to the 0.5 step");
        assertEquals(Mode.EASY, AlphaMenu.mode);
        assertTrue(marks.contains("\"•\"") && marks.contains("\"⚠\""), marks);

        Game.run("click 600 242", "key H");
        assertEquals("key.keyboard.h", AlphaMenu.key);
        Game.run("click 600 242", "key ESCAPE");
        assertEquals("key.keyboard.h", AlphaMenu.key, "Esc keeps the key");
        assertSame(PrismConfigScreen.class, Game.screen().getClass(), "and does not close the screen");
        // x 546 on the key row is its clear button.
        Game.run("click 546 242");
        assertEquals("key.keyboard.unknown", AlphaMenu.key, "× clears it");

        // Three backspaces drop the last three seeded digits, and f00 takes their place, giving
        // 336F00 stored opaque.
        Game.run("click 640 274", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type f00", "key ENTER");
        assertEquals(0xFF336F00, AlphaMenu.color);
        Game.run("click 560 306", "key A ctrl", "type alex", "key ENTER");
        assertEquals("alex", AlphaMenu.nick);
        Game.run("click 560 306", "type zz", "key ESCAPE");
        assertEquals("alexzz", AlphaMenu.nick, "typing applies as it goes; Esc leaves the field");
        assertInstanceOf(PrismConfigScreen.class, Game.screen());

        // A changed restart-only option makes Save keep the screen open with a warning. The next
        // test, which changes only the flag, sees Save close the screen.
        String kept = Game.run("click 627 398", "show");
        assertEquals(1, AlphaMenu.saves);
        assertTrue(kept.contains("\"⚠ Some changes require a restart\""), kept);
        assertInstanceOf(PrismConfigScreen.class, Game.screen());
        // x 540 on the button row runs the close callback and returns to the menu.
        Game.run("click 540 398");
        assertEquals(1, AlphaMenu.closes);
        assertSame(menu, Game.screen());
    }

    @Test
    void saveWithoutARestartOptionChangedCloses() {
        class_437 menu = openAlphaSettings();
        Game.run("click 630 146", "click 627 398");
        assertEquals(1, AlphaMenu.saves);
        assertSame(menu, Game.screen());
    }

    @Test
    void enumNextAndPreviousWrapAtBothEnds() {
        // The cast is unchecked because a category holds its options as ConfigOption<?>. Index 2
        // is the mode option.
        ConfigCategory c = AlphaMenu.category();
        @SuppressWarnings("unchecked")
        EnumConfigOption<Mode> mode = (EnumConfigOption<Mode>) c.getOptions().get(2);
        assertEquals(List.of(Mode.EASY, Mode.NORMAL, Mode.HARD), mode.getValues());
        assertEquals(Mode.EASY, mode.getNext(Mode.HARD));
        assertEquals(Mode.HARD, mode.getPrevious(Mode.EASY));
        assertEquals(Mode.HARD, mode.getNext(Mode.NORMAL));
    }

    /** Clicks the swatch, clears the seeded digits and types. */
    private static ConfigWidget<Integer> typeHex(ColorConfigOption option, String typed) {
        // The click at x 285 lands on the swatch near the right end of the 300-wide row.
        ConfigWidget<Integer> w = option.createWidget(0, 0, 300, 32);
        w.mouseClicked(285, 16, 0);
        // Eight presses of key 259 clear a seed of up to eight digits, the longest an AARRGGBB
        // colour has.
        for (int i = 0; i < 8; i++) w.keyPressed(259, 0, 0);
        for (char ch : typed.toCharArray()) w.charTyped(ch, 0);
        return w;
    }

    @Test
    void colourHexIsParsedFromTypedDigits() {
        int[] value = {0};
        ColorConfigOption rgb = new ColorConfigOption("c", class_2561.method_43470("C"), null, () -> value[0], v -> value[0] = v, 0, null, false);
        // The g is dropped, leaving 00Ff00AB. Only the first six digits, 00Ff00, are kept, and the
        // result is made opaque.
        typeHex(rgb, "0g0Ff00AB").keyPressed(257, 0, 0);
        assertEquals(0xFF00FF00, value[0], "non-hex dropped, six digits at most, made opaque");
        typeHex(rgb, "").keyPressed(257, 0, 0);
        assertEquals(0xFF000000, value[0], "empty is black");

        ColorConfigOption argb = new ColorConfigOption("a", class_2561.method_43470("A"), null, () -> value[0], v -> value[0] = v, 0, null, true);
        // A click at 0,0, outside the swatch, applies the field just as key 257 does.
        typeHex(argb, "80ff8800").mouseClicked(0, 0, 0);
        assertEquals(0x80FF8800, value[0], "with alpha: eight digits kept as typed, applied on a click outside");
        assertEquals("#80FF8800", ColorConfigOption.toHex(value[0], true));
        typeHex(argb, "336699").keyPressed(257, 0, 0);
        assertEquals(0xFF336699, value[0], "six digits with alpha allowed are opaque");

        // Seeding a translucent value shows that an untouched field is applied without being
        // forced opaque.
        value[0] = 0x80336699;
        ConfigWidget<Integer> seeded = argb.createWidget(0, 0, 300, 32);
        seeded.mouseClicked(285, 16, 0);
        seeded.keyPressed(257, 0, 0);
        assertEquals(0x80336699, value[0], "opened and applied untouched, the colour keeps its alpha");
    }

    @Test
    void toggleTakesClicksWhereItIsDrawn() {
        boolean[] on = {false};
        ConfigWidget<Boolean> toggle = new BooleanConfigOption("t", class_2561.method_43470("T"), null, () -> on[0], v -> on[0] = v, false, null)
                .createWidget(0, 0, 300, 32);
        // Rendering into a 400-wide row after creating the widget 300 wide moves the toggle, since
        // x 390 lies beyond the creation width.
        toggle.render(new class_332(), 0, 0, 400, 32, 0, 0);
        assertTrue(toggle.mouseClicked(390, 16, 0) && on[0], "at the right end of the wider row it was drawn in");
    }

    @Test
    void rowsScrolledOutOfTheListTakeNoClicksAboveIt() {
        // Twelve rows overflow the list, so scrolling can move rows above its top.
        boolean[] flags = new boolean[12];
        ConfigCategory many = new ConfigCategory("many", class_2561.method_43470("Many"), class_2561.method_43470(""));
        for (int i = 0; i < flags.length; i++) {
            int k = i;
            many.addOption(new BooleanConfigOption("f" + i, class_2561.method_43470("F" + i), null, () -> flags[k], v -> flags[k] = v, false, many));
        }
        Game.open(new PrismConfigScreen(Game.screen(), ConfigScreenBuilder.create("Many").addCategory(many)));
        // A large scroll and a wait let the list settle at its end. y 90 and 80 lie above the
        // list, where scrolled-out rows would sit.
        Game.run("scroll 450 250 -20", "wait 1000", "click 630 90", "click 630 80");
        assertArrayEquals(new boolean[12], flags);
        // After the scroll, the fifth row is the one drawn at y 120.
        Game.run("click 630 120");
        assertTrue(flags[4], "the row drawn there still toggles");
    }
}
