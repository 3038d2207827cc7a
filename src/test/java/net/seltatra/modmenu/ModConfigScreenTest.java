/*
 * Tests ModConfigScreen with the AlphaMenu test mod's static fields as the options it edits.
 * openEta resets those fields, opens the menu and then the config of the card at y 440, and
 * returns the menu so that tests can check they come back to it. Edits change the fields at once;
 * Save, by button or Ctrl+S, keeps them, while Escape or Cancel puts back the last saved values.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import net.minecraft.class_437;
import net.seltatra.modmenu.screen.ModConfigScreen;
import net.seltatra.modmenu.testmods.AlphaMenu;
import net.seltatra.modmenu.testmods.AlphaMenu.Mode;
import net.seltatra.modmenu.util.ModEntry;

/** Job 21: ModConfigScreen, opened by a mod whose entrypoint has a method returning its builder. */
class ModConfigScreenTest extends GameTest {
    private static class_437 openEta() {
        AlphaMenu.reset();
        Game.openMenu();
        class_437 menu = Game.screen();
        Game.run("click 300 440", "wait 400", "click 725 390", "wait 400");
        assertInstanceOf(ModConfigScreen.class, Game.screen());
        return menu;
    }

    @Test
    void rowsEditOptionsSaveKeepsAndCancelReverts() {
        class_437 menu = openEta();
        String rows = Game.run("show");
        for (String label : new String[] {"\"Flag\"", "\"Speed\"", "\"Mode\"", "\"Key\"", "\"Color\"", "\"Nick\"", "\"✓ All saved\""})
            assertTrue(rows.contains(label), label + rows);
        // 650,110 turns Flag off, and the status shows Unsaved changes until Ctrl+S saves.
        String dirty = Game.run("click 650 110", "show");
        assertFalse(AlphaMenu.flag);
        assertTrue(dirty.contains("Unsaved changes"), dirty);
        assertTrue(Game.run("key S ctrl", "show").contains("\"✓ All saved\""));

        // Opens the Mode dropdown; HARD comes after Nick in the dump, so it is drawn after, and
        // over, the rows below it.
        String open = Game.run("click 700 150", "click 700 195", "show");
        assertTrue(open.indexOf("\"HARD\"") > open.indexOf("\"Nick\""), "the open list is drawn over the rows below it: " + open);
        // Picking HARD marks Mode with the ↺ restart badge.
        String marked = Game.run("click 700 262", "show");
        assertTrue(marked.contains("\"● Unsaved changes\"") && marked.contains("text 807 193 #ADFFAA00 \"↺\""), "restart badge on Mode: " + marked);
        // Before Escape the fields hold the unsaved edits; after it, speed, key and mode revert to
        // the last save, while Flag stays false because Ctrl+S saved it.
        Game.run("click 650 240", "key H");
        assertEquals(5.0, AlphaMenu.speed);
        assertEquals(Mode.HARD, AlphaMenu.mode);
        assertEquals("key.keyboard.h", AlphaMenu.key);
        Game.run("key ESCAPE");
        assertSame(menu, Game.screen());
        assertEquals(2.0, AlphaMenu.speed, "reverted to the last save");
        assertEquals("key.keyboard.g", AlphaMenu.key);
        assertEquals(Mode.NORMAL, AlphaMenu.mode);
        assertFalse(AlphaMenu.flag, "saved with Ctrl+S");
    }

    @Test
    void resetSetsThisCategoryToDefaultsAndSaveButtonKeepsThem() {
        openEta();
        AlphaMenu.speed = 9.0;
        AlphaMenu.nick = "zed";
        // 630,455 is Reset, which writes the defaults 2.0 and steve over the values set directly
        // on the fields.
        Game.run("click 630 455");
        assertEquals(2.0, AlphaMenu.speed);
        assertEquals("steve", AlphaMenu.nick);
        // Flag is toggled, then 790,455 saves and 710,455 cancels, so the saved false remains.
        Game.run("click 650 110", "click 790 455", "click 710 455");
        assertFalse(AlphaMenu.flag, "Cancel after Save keeps what was saved");
    }

    @Test
    void aModWithoutABuilderGetsTheEmptyState() {
        Game.openMenu();
        // Delta has no builder method, so a ModConfigScreen built straight for it shows the
        // empty-state text.
        ModEntry delta = ModEntry.loadAll().stream().filter(m -> m.id().equals("delta")).findFirst().orElseThrow();
        Game.open(new ModConfigScreen(Game.screen(), delta));
        assertTrue(Game.run("show").contains("No native config options found"));
    }
}
