/*
 * Checks the menu's sort buttons, category tabs, details panel and favourites through the shared
 * host, plus one PrismButton rendered alone with its own AnimationManager. Favourites and the
 * recent list are written to config/prism-modmenu-favorites.json, which the tests read back with
 * Gson. The host and that file are shared, so each test that stars a mod stars it again to undo
 * it.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import net.minecraft.class_332;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.component.PrismButton;

/** Jobs 8, 9, 11 and 12: sort, tabs, details and favourites; each test leaves no favourite behind. */
class MenuStateTest extends GameTest {
    @Test
    void sortButtonsOrderByNameVersionAndFavourites() {
        Game.openMenu();
        // 310,78 gives reverse name order; 365,78 sorts by version text, so 1.10.0 comes before
        // 1.2.0 and 1.9 because the strings are compared character by character.
        assertEquals(List.of("Zeta", "Theta", "Eta", "Epsilon", "delta tools"), Game.cards(Game.run("click 310 78", "wait 300", "show")));
        assertEquals(List.of("Eta", "Theta", "Beta Library", "Alpha Client", "delta tools"), Game.cards(Game.run("click 365 78", "wait 300", "show")),
                "version text order: 1.0, 1.0, 1.10.0, 1.2.0, 1.9");
        // F toggles the favourite on the selected card, here Alpha and then Beta, and 420,78 puts
        // favourites first.
        Game.run("click 300 172", "key F", "click 300 241", "key F");
        assertEquals(List.of("Eta", "Theta", "Alpha Client", "Beta Library", "delta tools"), Game.cards(Game.run("click 420 78", "wait 300", "show")),
                "favourites first, each group by name");
        // Pressing F twice on the top card leaves no favourite behind for later tests.
        Game.run("click 300 172", "key F", "click 300 172", "key F");
    }

    @Test
    void aClickedButtonPopsDownMidAnimation() {
        // After a click at 110,110 and one tick of 0.05, the button's face is drawn one pixel
        // lower: the fill spanning x 107..153 starts at y 101 instead of 100.
        AnimationManager mgr = new AnimationManager();
        PrismButton button = new PrismButton("Go", 60, 20, mgr);
        button.setPosition(100, 100);
        button.mouseClicked(110, 110, 0);
        mgr.tick(0.05);
        // This class_332 records its fills, which the test filters by x span to find the smallest
        // y1.
        class_332 frame = new class_332();
        button.render(frame, 0, 0);
        assertEquals(101, frame.fills.stream().filter(f -> f.x1() == 107 && f.x2() == 153).mapToInt(class_332.Fill::y1).min().orElseThrow());
    }

    @Test
    void tabsFilterByCategoryAndRecentListsViewedModsLastFirst() {
        Game.openMenu();
        // Viewing Beta and then Alpha fills the recent list; reopening the menu refreshes the tab
        // counts to Recent (2).
        Game.run("click 300 241", "click 300 172");
        String counts = Game.openMenu();
        for (String tab : List.of("\"All (10)\"", "\"Client (6)\"", "\"Library (1)\"", "\"Other (3)\"", "\"⌚ Recent (2)\""))
            assertTrue(counts.contains(tab), tab + counts);
        // The tabs sit at y 118; the Other tab lists the mods that the default chip hides, and
        // Recent lists the last viewed first.
        assertEquals(List.of("Alpha Client", "delta tools", "Epsilon", "Eta", "Theta"), Game.cards(Game.run("click 190 118", "wait 300", "show")));
        assertEquals(List.of("Beta Library"), Game.cards(Game.run("click 300 118", "wait 300", "show")));
        assertEquals(List.of("Fabric Loader", "Gamma API", "Prism Mod Menu"), Game.cards(Game.run("click 420 118", "wait 300", "show")),
                "the Other tab lists them while the chip hides them elsewhere");
        assertEquals(List.of("Alpha Client", "Beta Library"), Game.cards(Game.run("click 540 118", "wait 300", "show")));
    }

    @Test
    void clickingACardShowsItsDetailsAndRecordsTheView() throws Exception {
        Game.openMenu();
        // The description wraps inside the panel, so it shows up as two text parts.
        String details = Game.run("click 300 172", "wait 500", "show");
        for (String part : List.of("\"Alpha Client\"", "\"v1.2.0\"", "\"Client\"", "\"A client mod that does alpha thin\"", "\"gs\"",
                "\"by Ann, Bob\"", "\"↗ Website\"", "\"ID: alpha\"", "texture prism-modmenu:mod_icon/alpha 696 80 58x58"))
            assertTrue(details.contains(part), part + details);
        // Viewing a card also records it: alpha is first in the file's recent array.
        assertEquals("alpha", JsonParser.parseString(Files.readString(dir.resolve("config/prism-modmenu-favorites.json")))
                .getAsJsonObject().getAsJsonArray("recent").get(0).getAsString());
        // The Library tab leaves only Beta, so a click at 300,400 hits empty space and clears the
        // selection.
        String deselected = Game.run("click 300 118", "wait 300", "click 300 400", "wait 500", "show");
        assertTrue(deselected.contains("\"← Select a mod\"") && !deselected.contains("ID: "), deselected);
    }

    /**
     * Returns the favorites array as compact JSON text, such as ["beta-lib"], so the test can
     * compare strings.
     */
    private static String favourites(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("favorites").toString();
    }

    @Test
    void favouriteKeyTogglesTheStarAndIsSaved() throws Exception {
        Game.openMenu();
        // F on the selected Beta draws a star on its card and a count of 1; F again on the same
        // card removes both and saves an empty array.
        String starred = Game.run("click 300 241", "key F", "wait 300", "show");
        assertTrue(starred.contains("text 573 218 #FF8B76FF \"★\"") && starred.contains("\"★ 1\""), starred);
        Path file = dir.resolve("config/prism-modmenu-favorites.json");
        assertEquals("[\"beta-lib\"]", favourites(file));
        String unstarred = Game.run("click 300 241", "key F", "wait 300", "show");
        assertFalse(unstarred.contains("\"★ 1\""), unstarred);
        assertEquals("[]", favourites(file));
    }
}
