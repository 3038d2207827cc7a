package net.seltatra.modmenu;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_3521;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5251;
import net.minecraft.class_5522;
import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.screen.PrismModMenuScreen;
import net.seltatra.modmenu.util.FavoritesManager;
import net.seltatra.modmenu.util.IconLoader;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prism Mod Menu client entrypoint.
 *
 * <p>Registers the open-menu keybind and injects a "Mod Menu" button with a
 * rainbow icon into the title screen and the game menu.</p>
 */
@Environment(EnvType.CLIENT)
public class PrismModMenuClient implements ClientModInitializer {
    public static final String MOD_ID = "prism-modmenu";

    public static final Logger LOGGER = LoggerFactory.getLogger(PrismModMenuClient.MOD_ID);

    /* ───────── Constants ───────── */
    private static final int TITLE_BTN_W  = 200;
    private static final int GAME_BTN_W   = 204;
    private static final int HALF_BTN_W   = 98;  // width of the half button beside Options
    private static final int BTN_H        = 20;
    private static final int BTN_SPACING  = 24;

    /* ───────── State ───────── */
    private static class_304 openMenuKey;

    // RGB rainbow colors
    private static float hue = 0.0f;
    private static final String ICON = "\u2721"; // ✡

    private static int animationTick = 0;
    private static List<class_4185> rgbButtons = new ArrayList<>();

    /* ──────────────────────────────────────────────── *
     *  Lifecycle                                       *
     * ──────────────────────────────────────────────── */

    @Override
    public void onInitializeClient() {
        // Load config before favorites
        PrismConfig.getInstance().load();

        // Initialize favorites manager
        FavoritesManager.getInstance().initialize();

        LOGGER.info("[Prism] Mod Menu initializing…");

        // Register global keybind defaulting to "M"
        registerKeybind();

        // Register screen init hooks for buttons
        registerScreenHooks();

        // Start rainbow animation
        startRainbowAnimation();

        LOGGER.info("[Prism] Mod Menu initialized.");
    }

    private void registerKeybind() {
        openMenuKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.prism-modmenu.open",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_M,
                        "category.prism-modmenu"
                )
        );

        // Hook tick to detect keypress
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops until method_1436 returns false, so several presses queued in one tick each
            // open a screen, and each clears the icon cache first.
            while (openMenuKey.method_1436()) {
                IconLoader.clearCache();
                client.method_1507(new PrismModMenuScreen(client.field_1755));
            }
        });
    }

    private void startRainbowAnimation() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            animationTick++;
            // The hue goes up 0.01 per tick and wraps every 100 ticks. For example, tick 250 gives
            // hue 0.5.
            hue = (animationTick * 0.01f) % 1.0f;

            // Update all tracked buttons with new rainbow color
            if (!rgbButtons.isEmpty()) {
                // One colour per tick, shared by every tracked button, so they all stay in step.
                Color iconColor = Color.getHSBColor(hue, 1.0f, 1.0f);
                int iconRgb = iconColor.getRGB();
                for (class_4185 btn : rgbButtons) {
                    if (btn != null) {
                        // Rebuilds the whole label each tick. The text must match what
                        // getTextWithRGBIcon builds, or the label changes on the first tick.
                        btn.method_25355(class_2561.method_43470("")
                            .method_10852(class_2561.method_43470(ICON + " ").method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(iconRgb))))
                            .method_10852(class_2561.method_43470("Mod Menu").method_10862(class_2583.field_24360.method_10977(class_124.field_1068))));
                    }
                }
            }
        });
    }

    private void registerScreenHooks() {
        // TitleScreen hook
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_442) {
                injectTitleScreenButton(screen);
            }
        });

        // GameMenuScreen hook
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_433) {
                injectGameMenuButton(screen);
            }
        });

        // Clear tracked buttons before each screen init
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // BEFORE_INIT runs before the AFTER_INIT hooks for the same screen. Re-initialising a
            // screen therefore drops its old buttons before the new ones are tracked. Opening any
            // other screen also stops recolouring the buttons of the previous one.
            rgbButtons.clear();
        });
    }

    /* ──────────────────────────────────────────────── *
     *  RGB Text Helper                                  *
     * ──────────────────────────────────────────────── */

    private class_2561 getTextWithRGBIcon(String text) {
        // Rainbow icon
        Color iconColor = Color.getHSBColor(hue, 1.0f, 1.0f);
        // Starts from the current hue, so a new button matches the colour the tick loop is
        // showing.
        int iconRgb = iconColor.getRGB();

        return class_2561.method_43470("")
            .method_10852(class_2561.method_43470(ICON + " ").method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(iconRgb))))
            .method_10852(class_2561.method_43470(text).method_10862(class_2583.field_24360.method_10977(class_124.field_1068)));
    }

    private class_2561 getSimpleText(String text) {
        return class_2561.method_43470(text).method_10862(class_2583.field_24360.method_10977(class_124.field_1068));
    }

    /** A game button's label in the game's current language, lowercased like the labels it is matched in. */
    private static String gameLabel(String key) {
        return class_2561.method_43471(key).getString().toLowerCase();
    }

    /* ──────────────────────────────────────────────── *
     *  Button Injection                                *
     * ──────────────────────────────────────────────── */

    private void injectTitleScreenButton(class_437 screen) {
        List<class_339> buttons = Screens.getButtons(screen);
        // With no widgets there is nothing to place the button relative to.
        if (buttons.isEmpty()) return;

        // Find Realms and Options buttons, store their info for later
        class_4185 realmsButton = null;
        class_4185 optionsButton = null;

        for (var widget : buttons) {
            if (widget instanceof class_4185 btn) {
                // Buttons are found by their lowercased label text in the game's language. If several
                // labels match, the last one wins.
                var msg = btn.method_25369().getString().toLowerCase();
                if (msg.contains(gameLabel("menu.online"))) {
                    realmsButton = btn;
                } else if (msg.contains(gameLabel("menu.options"))) {
                    optionsButton = btn;
                }
            }
        }

        // If either anchor button is missing, the layout is left untouched and no button is added.
        if (realmsButton == null || optionsButton == null) return;

        // Get Y positions - store these BEFORE moving anything
        int realmsY = realmsButton.method_46427();
        // Both Y values are read before the shift, because the Options button itself moves.
        int optionsY = optionsButton.method_46427();

        // Move the buttons from the Options row downwards
        for (var widget : buttons) {
            // ">=" includes the Options row itself, so that row and every row below it move down
            // one slot.
            if (widget instanceof class_4185 btn && btn.method_46427() >= optionsY) {
                btn.method_46419(btn.method_46427() + BTN_SPACING);
            }
        }

        // Place Mod Menu in the space between Realms and Options
        int btnX = screen.field_22789 / 2 - (TITLE_BTN_W / 2);
        // The first slot below Realms, which is the one emptied by the shift. For example, realmsY
        // 120 gives 144.
        int btnY = realmsY + BTN_SPACING;  // Use Realms position, not Options

        class_4185 prismButton = class_4185.method_46430(
                getTextWithRGBIcon("Mod Menu"),
                btn -> class_310.method_1551().method_1507(new PrismModMenuScreen(screen))
        ).method_46434(btnX, btnY, TITLE_BTN_W, BTN_H).method_46431();

        // Added after the shift, so the new button is not moved by it.
        buttons.add(prismButton);
        // Tracked so the tick loop keeps recolouring its icon.
        rgbButtons.add(prismButton);
    }

    private void injectGameMenuButton(class_437 screen) {
        List<class_339> buttons = Screens.getButtons(screen);
        if (buttons.isEmpty()) return;

        // Remove Report Bugs / Feedback
        var toRemove = new ArrayList<class_339>();
        for (var widget : buttons) {
            if (widget instanceof class_4185 btn) {
                var msg = btn.method_25369().getString().toLowerCase();
                // Any label containing one of these game labels is dropped, not only exact matches.
                if (msg.contains(gameLabel("menu.sendFeedback")) || msg.contains(gameLabel("menu.reportBugs"))
                        || msg.contains(gameLabel("menu.playerReporting"))) {
                    toRemove.add(widget);
                }
            }
        }
        // Removed in a second pass so the list is not changed while it is being iterated.
        for (var widget : toRemove) {
            buttons.remove(widget);
        }

        // Collect valid buttons and sort by Y
        var sortedButtons = new ArrayList<class_4185>();
        for (var widget : buttons) {
            if (widget instanceof class_4185 btn) {
                sortedButtons.add(btn);
            }
        }
        // Sorted top to bottom so that buttons in the same row sit next to each other.
        sortedButtons.sort((a, b) -> Integer.compare(a.method_46427(), b.method_46427()));

        // Assign new Y positions sequentially to remove holes
        // Start from the highest existing button (the first one)
        int baseY = sortedButtons.get(0).method_46427(); // Top-most button
        int currentY = baseY;

        // Re-layout the main buttons
        for (int i = 0; i < sortedButtons.size(); i++) {
            var btn = sortedButtons.get(i);

            // Check if next button is in same row (diff < 10px)
            boolean isInSameRow = false;
            if (i + 1 < sortedButtons.size()) {
                var nextBtn = sortedButtons.get(i + 1);
                // Buttons less than 10px apart in Y count as one row. Only neighbours in sorted
                // order are compared.
                if (Math.abs(nextBtn.method_46427() - btn.method_46427()) < 10) {
                    isInSameRow = true;
                }
            }

            btn.method_46419(currentY);

            if (!isInSameRow) {
                // currentY advances only after the last button of a row. For example, rows at 72,
                // 72, 120 become 72, 72, 96.
                currentY += BTN_SPACING;
            }
        }

        // Locate Advancements and Statistics to find the gap
        class_4185 advancementsButton = null;
        class_4185 statisticsButton = null;
        class_4185 optionsButton = null; // Needed for the Left/Right split

        // Calculate where the *new* row should start (default to the row after the top-most button)
        int insertY = baseY + BTN_SPACING;

        // Find key buttons to determine insertion point
        for (var btn : sortedButtons) {
            // Each button fills at most one slot. Advancements is checked first, then Statistics,
            // then Options.
            String msg = btn.method_25369().getString().toLowerCase();
            if (msg.contains(gameLabel("gui.advancements"))) {
                advancementsButton = btn;
            } else if (msg.contains(gameLabel("gui.stats"))) {
                statisticsButton = btn;
            } else if (msg.contains(gameLabel("menu.options"))) {
                optionsButton = btn;
            }
        }

        // If Advancements and Statistics exist, bump the rows below them
        if (advancementsButton != null && statisticsButton != null) {
            // The new button goes between the Advancements Row and the Exit Row
            // We want to shift everything ≥ insertY down by BTN_SPACING
            // And place the new button at insertY

            // Ensure the new row starts after Advancements/Statistics
            insertY = Math.max(advancementsButton.method_46427(), statisticsButton.method_46427()) + BTN_SPACING;

            // Shift matching rows down
            for (var btn : sortedButtons) {
                // Only buttons that were there before the new one is added are shifted. The Mod
                // Menu button is not in this list.
                if (btn.method_46427() >= insertY) {
                    btn.method_46419(btn.method_46427() + BTN_SPACING);
                }
            }
        }

        // Create Mod Menu button at the calculated position
        int btnX = screen.field_22789 / 2 - (GAME_BTN_W / 2); // Center it
        var prismButton = class_4185.method_46430(
                getTextWithRGBIcon("Mod Menu"),
                b -> class_310.method_1551().method_1507(new PrismModMenuScreen(screen))
        ).method_46434(btnX, insertY, GAME_BTN_W, BTN_H).method_46431();

        buttons.add(prismButton);
        rgbButtons.add(prismButton);

        // Bottom row: Options | Player List or Open to LAN, beside the optionsButton found above
        class_310 client = class_310.method_1551();
        boolean isInSinglePlayer = client.method_1496();

        // Without an Options button, no half button is removed or added.
        if (optionsButton != null) {
            int optionsX = optionsButton.method_46426();
            int optionsY = optionsButton.method_46427();
            int optionsWidth = optionsButton.method_25368();

            // Sits 4px to the right of Options. For example, x 60 and width 98 give 162.
            int halfBtnX = optionsX + optionsWidth + 4;
            int halfBtnY = optionsY;

            // Enforce clean slate: Remove any other bottom-row buttons we might have missed
            var toRemoveDynamic = new ArrayList<class_339>();
            // Clears any existing half buttons so only the one added below sits beside Options.
            // This also runs over the newly added Mod Menu button, which matches none of these
            // words.
            for (var widget : buttons) {
                if (widget instanceof class_4185 btn) {
                    var msg = btn.method_25369().getString().toLowerCase();
                    if (msg.contains(gameLabel("menu.shareToLan")) || msg.contains("player list") ||
                        msg.contains("social") || msg.contains(gameLabel("menu.playerReporting"))) {
                        toRemoveDynamic.add(widget);
                    }
                }
            }
            for (var widget : toRemoveDynamic) {
                buttons.remove(widget);
            }

            if (isInSinglePlayer) {
                var lanButton = class_4185.method_46430(
                        getSimpleText("Open to LAN"),
                        b -> {
                            // Does nothing when method_1576() returns null. The world is opened on a
                            // free local port.
                            if (client.method_1576() != null) {
                                client.method_1576().method_3763(null, false, class_3521.method_15302());
                            }
                        }
                ).method_46434(halfBtnX, halfBtnY, HALF_BTN_W, BTN_H).method_46431();
                buttons.add(lanButton);
            } else {
                var socialButton = class_4185.method_46430(
                        getSimpleText("Player List"),
                        b -> client.method_1507(new class_5522(screen))
                ).method_46434(halfBtnX, halfBtnY, HALF_BTN_W, BTN_H).method_46431();
                buttons.add(socialButton);
            }
        }
    }

    /**
     * Null until registerKeybind has run.
     */
    public static class_304 getOpenMenuKey() {
        return openMenuKey;
    }
}
