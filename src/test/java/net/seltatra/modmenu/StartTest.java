/*
 * Checks that starting the client reads the config and favourites files from the game folder,
 * clamping out-of-range numbers on the way. It then checks that the title screen shows the added
 * Mod Menu entry, that ticking changes what is drawn, and that the registered key opens the Prism
 * menu.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.screen.PrismModMenuScreen;
import net.seltatra.modmenu.util.FavoritesManager;

/** Job 1: the client entrypoint loads the config and favourites, registers the key, the hooks and the tick. */
class StartTest {
    @Test
    void startLoadsConfigAndFavouritesThenHooksKeyAndTick(@TempDir Path dir) throws Exception {
        // Files.writeString does not create parent folders, so config must exist first.
        Files.createDirectories(dir.resolve("config"));
        // Both numbers are out of range on purpose: 9 is clamped to 4.0 and 0.01 to 0.1.
        Files.writeString(dir.resolve("config/prism-modmenu.json"), "{\"rgbSpeed\": 9, \"animationSpeedMultiplier\": 0.01, \"theme\": \"jade\"}");
        Files.writeString(dir.resolve("config/prism-modmenu-favorites.json"), "{\"favorites\": [\"alpha\"], \"recent\": []}");
        // Game.start runs the client entrypoint with dir as the game folder, so it must follow the
        // file writes.
        Game.start(dir);

        PrismConfig cfg = PrismConfig.getInstance();
        assertEquals(4.0f, cfg.getRgbSpeed());
        assertEquals(0.1f, cfg.getAnimationSpeedMultiplier());
        assertEquals("jade", cfg.getTheme());
        assertTrue(FavoritesManager.getInstance().isFavorite("alpha"));

        String title = Game.run("show");
        assertTrue(title.contains("\"✡ Mod Menu\""), title);
        String before = Game.run("show"), after = Game.run("show");
        // Two snapshots in a row must differ, since the tick recolours the icon between them.
        assertTrue(!before.equals(after), "the tick recolours the icon");

        // After the click, M must reach the registered key binding and open the Prism menu.
        Game.run("click 427 180", "key M");
        assertInstanceOf(PrismModMenuScreen.class, Game.screen());
    }
}
