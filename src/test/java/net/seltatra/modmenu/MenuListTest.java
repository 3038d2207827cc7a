/*
 * Opens the mod menu over the shared host's test mods and checks the list by clicking fixed
 * coordinates and reading the show dump: the cards in view (Game.cards), the counts header,
 * search, filter chips, clipboard copy, configure buttons, scrolling, closing and icons. The list
 * holds 10 mods once minecraft and java are left out, and by default 3 of them, the Other count,
 * are hidden, which gives "Showing 7 / 10". Most tests click a card at x 300, wait, then click the
 * side column near x 725; card rows sit at y 172, 241, 310 and 379, which are 69 px apart.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.seltatra.modmenu.config.builtin.PrismConfigScreen;
import net.seltatra.modmenu.testmods.DeltaScreen;

/** Jobs 6, 7, 10, 13 to 17: the mod list, search, filter chips, copy, configure, scroll, close, icons. */
class MenuListTest extends GameTest {
    @Test
    void listShowsEveryModButMinecraftAndJavaWithOthersHidden() {
        String menu = Game.openMenu();
        // Game.cards lists only the cards drawn in view, five here; the header counts 6 Client and
        // 1 Library among the 7 shown.
        assertEquals(List.of("Alpha Client", "Beta Library", "delta tools", "Epsilon", "Eta"), Game.cards(menu), "the cards in view");
        assertTrue(menu.contains("\"10 mods\""), menu);
        assertTrue(menu.contains("\"Showing 7 / 10  │  Client 6  Library 1\""), menu);
        for (String part : List.of("\"v1.2.0\"", "\"Client\"", "\"Library\"", "\"⚙\"", "\"A client mod that does alpha things\"", "\"by Ann, Bob\"", "\"☆\""))
            assertTrue(menu.contains(part), part);
        assertTrue(menu.contains("\"All (10)\"") && menu.contains("\"Other (3)\""), menu);
    }

    @Test
    void searchFiltersOnNameIdDescriptionAndAuthorsInAnyCase() {
        Game.openMenu();
        // 100,78 focuses the search box; each new query replaces the last through Ctrl+A, and bOB
        // matches the author Bob, -LIB the id beta-lib and ALPHA THINGS the description.
        assertEquals(List.of("Alpha Client"), Game.cards(Game.run("click 100 78", "type bOB", "wait 300", "show")));
        assertEquals(List.of("Beta Library"), Game.cards(Game.run("key A ctrl", "type -LIB", "wait 300", "show")));
        assertEquals(List.of("Alpha Client"), Game.cards(Game.run("key A ctrl", "type ALPHA THINGS", "wait 300", "show")));
        String none = Game.run("key A ctrl", "type qqx", "wait 300", "show");
        assertTrue(none.contains("\"No results for \"qqx\"\""), none);
        // Three backspaces clear qqx before alp is typed.
        assertEquals(List.of("Alpha Client"), Game.cards(Game.run("key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type alp", "wait 300", "show")));
        // 215,78 is the clear button at the end of the search box; after it all 7 show again.
        assertTrue(Game.run("click 215 78", "wait 300", "show").contains("\"Showing 7 / 10"), "× clears");
    }

    @Test
    void chipsShowOthersAndKeepConfigurableOnes() {
        Game.openMenu();
        // 480,78 is the All chip, which shows all 10; 560,78 then turns on the configurable chip,
        // which brings it back to 7, and -10 notches scroll to the end, where Zeta, which has no
        // config screen, is absent.
        String all = Game.run("click 480 78", "wait 300", "show");
        assertTrue(all.contains("\"Showing 10 / 10"), all);
        String configurable = Game.run("click 560 78", "scroll 300 300 -10", "wait 500", "show");
        assertTrue(configurable.contains("\"Showing 7 / 10"), configurable);
        assertEquals(List.of("Epsilon", "Eta", "Prism Mod Menu", "Theta"), Game.cards(configurable), "the last cards, no Zeta");
        Game.screen().method_25423(class_310.method_1551(), 640, 480);
        assertTrue(Game.run("click 420 79", "wait 300", "show").contains("\"Showing 7 / 10"), "at width 640 the Config chip ends before the side column");
    }

    @Test
    void copyPutsTheModListOnTheClipboard() {
        Game.openMenu();
        // 650,26 is the header's copy button; the clipboard command prints the clipboard into the
        // dump, so each line reads name, v plus version, and the id in parentheses.
        String out = Game.run("click 650 26", "clipboard", "show");
        assertTrue(out.contains("\nMod List (10 mods):\n- Alpha Client v1.2.0 (alpha)\n- Beta Library v1.10.0 (beta-lib)\n"), out);
        assertTrue(out.contains("- Fabric Loader v0.16.0 (fabricloader)\n") && !out.contains("(minecraft)") && !out.contains("(java)"), out);
        assertTrue(out.contains("\"Mod list copied!\""), out);
        // Selecting Alpha and then clicking 725,423 in the side panel copies its id alone.
        String id = Game.run("click 300 172", "wait 400", "click 725 423", "clipboard", "show");
        assertTrue(id.contains("\nalpha\n") && id.contains("\"Copied!\""), id);
    }

    @Test
    void configureOpensEachKindOfConfigScreenOrSaysThereIsNone() {
        // Each case reopens the menu and keeps the new menu object, because the config screen's
        // parent must be that exact instance.
        class_437 menu;
        Game.openMenu();
        menu = Game.screen();
        Game.run("click 300 172", "wait 400", "click 725 390");
        // Alpha's own modmenu entrypoint opens a PrismConfigScreen, and Escape returns to the menu
        // with Alpha still selected.
        assertInstanceOf(PrismConfigScreen.class, Game.screen(), "own modmenu entrypoint");
        assertTrue(Game.run("key ESCAPE", "wait 500", "show").contains("\"ID: alpha\""), "back in the menu the selection is shown");
        Game.openMenu();
        menu = Game.screen();
        Game.run("click 300 241", "wait 400", "click 725 390");
        // The second and third cards both open a DeltaScreen whose parent field is the menu
        // itself.
        assertSame(menu, ((DeltaScreen) Game.screen()).parent, "provided by another mod's entrypoint");
        Game.openMenu();
        menu = Game.screen();
        Game.run("click 300 310", "wait 400", "click 725 390");
        assertSame(menu, ((DeltaScreen) Game.screen()).parent, "prism:config_screen");
        Game.openMenu();
        // Epsilon gets the warning instead of a screen; three DOWN presses move the selection to
        // Zeta, which ends in the same warning.
        String broken = Game.run("click 300 379", "wait 400", "click 725 390", "show");
        assertTrue(broken.contains("\"⚠ Epsilon has no config screen\""), broken);
        String none = Game.run("key DOWN", "key DOWN", "key DOWN", "wait 400", "click 725 390", "show");
        assertTrue(none.contains("\"⚠ Zeta has no config screen\""), none);
    }

    @Test
    void wheelScrollbarAndArrowsScrollTheList() {
        Game.openMenu();
        // One wheel notch moves 40 px, so Beta's title goes from y 218 to 178.
        assertTrue(Game.run("scroll 300 300 -1", "wait 500", "show").contains("text 76 178 #FFECEEFF \"Beta Library\""), "one notch is 40 px");
        // Ten notches would overshoot; the offset is clamped so that the last card, Zeta, rests at
        // y 391.
        assertTrue(Game.run("scroll 300 300 -10", "wait 500", "show").contains("text 76 391 #FFECEEFF \"Zeta\""), "clamped at the end");
        // A click selects the card drawn under the cursor after scrolling, so y 150 now picks
        // delta.
        assertTrue(Game.run("click 300 150", "wait 400", "show").contains("\"ID: delta\""), "the card drawn under the cursor is selected");
        // The scrollbar is at x 596: dragging the thumb up to 250 returns to the top, where
        // Alpha's title is back at 149, and a click low on the track jumps to the end again.
        assertTrue(Game.run("down 596 420", "drag 596 250", "up 596 250", "wait 500", "show").contains("text 76 149 #FFECEEFF \"Alpha Client\""), "thumb dragged to the top");
        assertTrue(Game.run("click 596 440", "wait 500", "show").contains("text 76 391 #FFECEEFF \"Zeta\""), "track click");
        // After a return to the top, repeated DOWN presses walk the selection down to Zeta, and
        // the list scrolls so that the selected card stays in view.
        Game.run("click 596 145", "wait 500");
        String last = Game.run("key DOWN", "key DOWN", "key DOWN", "key DOWN", "key DOWN", "key DOWN", "key DOWN", "wait 500", "show");
        assertTrue(Game.cards(last).contains("Zeta") && last.contains("\"ID: zeta\""), "the selection is kept in view: " + last);
    }

    @Test
    void closeSavesTheConfigAndReturnsToTheParent() throws Exception {
        // The config file is deleted before each close to prove the close writes it anew; both the
        // header button at 800,26 and Escape save and return to the class_442 parent.
        Path config = dir.resolve("config/prism-modmenu.json");
        Game.openMenu();
        Files.delete(config);
        Game.run("click 800 26");
        assertTrue(Files.exists(config));
        assertInstanceOf(class_442.class, Game.screen());
        Game.openMenu();
        Files.delete(config);
        Game.run("key ESCAPE");
        assertTrue(Files.exists(config));
        assertInstanceOf(class_442.class, Game.screen());
    }

    @Test
    void iconsAreLoadedFromTheJarOrFallBackToTheLetter() {
        String menu = Game.openMenu();
        // Icons loaded from a jar become textures named mod_icon/<id>, drawn 42x42 on the card;
        // Epsilon's bad PNG gives its letter E as text and no texture, and the side panel shows
        // the selected icon at 58x58.
        assertTrue(menu.contains("texture prism-modmenu:mod_icon/alpha 24 151 42x42"), menu);
        assertTrue(menu.contains("texture prism-modmenu:mod_icon/beta-lib 24 220 42x42"), menu);
        assertTrue(menu.contains("text 42 374 #FF8B76FF \"E\"") && !menu.contains("mod_icon/epsilon"), "a bad PNG gives the letter");
        assertTrue(Game.run("click 300 172", "wait 400", "show").contains("texture prism-modmenu:mod_icon/alpha 696 80 58x58"));
    }
}
