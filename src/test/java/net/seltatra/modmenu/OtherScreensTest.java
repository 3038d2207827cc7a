/*
 * Reaches three parts the way another mod would: the PrismConfigScreen in the screen package,
 * opened through Theta's Configure; a SidePanelComponent hosted in a bare screen with no configure
 * callback; and IconDebug's icon report on standard error. The config tests read back
 * config/prism-modmenu.json and ThemeManager's active theme. The panel test sends clicks through
 * the hosting screen straight to the panel.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.component.SidePanelComponent;
import net.seltatra.modmenu.util.IconDebug;
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.screen.PrismConfigScreen;
import net.seltatra.modmenu.theme.ThemeManager;

/**
 * Jobs 22 to 24 as another mod reaches them: screen.PrismConfigScreen from a config screen factory,
 * the config overlay of a SidePanelComponent in a screen of its own, IconDebug.
 */
class OtherScreensTest extends GameTest {
    /**
     * Searching for theta leaves it as the only card, so a click at the first card position
     * selects it before Configure is clicked; the menu underneath is returned.
     */
    private static class_437 openTheta() {
        Game.openMenu();
        class_437 menu = Game.screen();
        Game.run("click 100 78", "type theta", "click 300 172", "wait 400", "click 725 390", "wait 400");
        assertInstanceOf(PrismConfigScreen.class, Game.screen());
        return menu;
    }

    @Test
    void saveStoresTogglesSpeedAndThemeThenAppliesIt() throws Exception {
        class_437 menu = openTheta();
        // The first four clicks change the toggles, speed and theme that the saved file then
        // shows; 490,360 saves, makes rose active with accent 0xFFFF60B0 and returns to the menu.
        Game.run("click 597 168", "click 597 260", "click 583 215", "click 612 300", "click 490 360");
        assertSame(menu, Game.screen());
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("config/prism-modmenu.json"))).getAsJsonObject();
        assertFalse(saved.get("animationsEnabled").getAsBoolean());
        assertFalse(saved.get("blurBackground").getAsBoolean());
        assertEquals(3.0f, saved.get("animationSpeedMultiplier").getAsFloat(), 0.001);
        assertEquals("rose", saved.get("theme").getAsString());
        assertEquals(0xFFFF60B0, ThemeManager.getInstance().getActive().accent());
    }

    @Test
    void cancelAndEscapeDiscard() {
        // The live blur value is read first so that the discard can be checked against it.
        PrismConfig cfg = PrismConfig.getInstance();
        boolean blur = cfg.isBlurBackground();
        class_437 menu = openTheta();
        // 590,360 is Cancel; a fresh screen then gets edits and Escape, which must also leave blur
        // as it was.
        Game.run("click 597 260", "click 590 360");
        assertSame(menu, Game.screen());
        openTheta();
        Game.run("click 597 260", "click 612 300", "key ESCAPE");
        assertEquals(blur, cfg.isBlurBackground());
        assertTrue(Game.screen() != null && !(Game.screen() instanceof PrismConfigScreen));
    }

    /** A mod's screen holding a side panel with no configure callback. */
    static class PanelScreen extends class_437 {
        /**
         * Ticked by render itself, 0.05 per frame, so the panel animates without the menu around
         * it.
         */
        final AnimationManager mgr = new AnimationManager();
        final SidePanelComponent panel = new SidePanelComponent(mgr);

        /**
         * Shows the mod with this id from ModEntry.loadAll; orElseThrow fails the test at once for
         * an unknown id.
         */
        PanelScreen(String modId) {
            super(class_2561.method_43470("Panel"));
            panel.show(ModEntry.loadAll().stream().filter(m -> m.id().equals(modId)).findFirst().orElseThrow());
        }

        @Override
        public void method_25394(class_332 ctx, int mx, int my, float delta) {
            mgr.tick(0.05);
            // Draws the panel at x 610, 230 wide, the menu's side column, so the menu's click
            // coordinates apply here too.
            panel.render(ctx, 610, 62, 230, 389, field_22789);
        }

        @Override
        public boolean method_25402(double mx, double my, int button) {
            // Only the panel receives clicks, so a false return means nothing in it was hit.
            return panel.mouseClicked(mx, my, button);
        }
    }

    @Test
    void configOverlayOpensTheScreenOrSaysItIsNotAvailable() {
        Game.open(new PanelScreen("alpha"));
        // 725,390 is Configure, which turns the panel into the config overlay; for alpha, Open
        // Config at 725,389 opens the builtin PrismConfigScreen.
        String available = Game.run("wait 300", "click 725 390", "wait 600", "show");
        assertTrue(available.contains("\"✓ Config Available\"") && available.contains("\"⚙ Open Config\""), available);
        Game.run("click 725 389");
        assertInstanceOf(net.seltatra.modmenu.config.builtin.PrismConfigScreen.class, Game.screen());

        Game.open(new PanelScreen("zeta"));
        // Zeta shows No Config Screen and its Open Config does nothing, so the PanelScreen stays;
        // 725,423 returns to the Configure view.
        assertTrue(Game.run("wait 300", "click 725 390", "wait 600", "show").contains("\"⚠ No Config Screen\""));
        Game.run("click 725 389");
        assertInstanceOf(PanelScreen.class, Game.screen(), "Open Config is disabled");
        String back = Game.run("click 725 423", "wait 600", "show");
        assertTrue(back.contains("\"⚙ Configure\"") && !back.contains("No Config Screen"), back);

        Game.open(new PanelScreen("epsilon"));
        // Epsilon's Open Config shows Not Available and stays on the PanelScreen.
        String broken = Game.run("wait 300", "click 725 390", "wait 600", "click 725 389", "show");
        assertTrue(broken.contains("\"⚠ Not Available\""), broken);
        assertInstanceOf(PanelScreen.class, Game.screen());
    }

    @Test
    void iconCheckLogsEachCandidatePath() {
        // System.err is captured only around the call and restored in finally; the report has a
        // line for each path tried, found or not, and skips minecraft, fabricloader and java.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            IconDebug.checkModIcons();
        } finally {
            System.setErr(err);
        }
        String out = log.toString();
        assertTrue(out.contains("Mod: alpha") && out.contains("✅ Found icon at: assets/alpha/icon.png") && out.contains("Size: "), out);
        assertTrue(out.contains("Mod: epsilon") && out.contains("✅ Found icon at: icon.png"), out);
        assertTrue(out.contains("❌ No icon at: assets/zeta/textures/icon.png"), out);
        assertFalse(out.contains("Mod: minecraft") || out.contains("Mod: fabricloader") || out.contains("Mod: java"), out);
    }
}
