package net.seltatra.modmenu.config.widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.config.api.KeybindConfigOption;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

/**
 * A keybind binder widget for {@link KeybindConfigOption}.
 *
 * <h3>Idle state</h3>
 * Shows the current key name in a styled button.  Clicking it enters
 * "listening" mode.  The small "×" button to the left clears the binding.
 *
 * <h3>Listening state</h3>
 * The button blinks with the accent colour and shows "Press key...".
 * Pressing any keyboard key binds it.  Pressing ESC cancels and retains
 * the existing binding.
 *
 * <h3>Animation</h3>
 * The listening background toggles between two accent alphas every
 * {@code CURSOR_BLINK} ticks.
 */
@Environment(EnvType.CLIENT)
public class ConfigKeybindWidget implements ConfigWidget<String> {

    /**
     * The button is right-aligned; the clear "×" sits in a 14 px slot 16 px to its left.
     */
    private static final int BTN_W  = 100;
    private static final int BTN_H  = 22;
    /**
     * Ticks per blink phase of the listening background and label.
     */
    private static final int CURSOR_BLINK = 20;

    private final KeybindConfigOption option;
    private int x, y, width, height;

    private boolean listening = false;
    private int animTick = 0;

    public ConfigKeybindWidget(int x, int y, int width, int height, KeybindConfigOption option) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.option = option;
    }

    @Override
    public void tick(double deltaSeconds) { animTick++; }

    @Override
    public void render(class_332 ctx, int x, int y, int width, int height, int mouseX, int mouseY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;

        int bx = x + width - BTN_W;
        int by = y + (height - BTN_H) / 2;

        // Hover styling is suppressed while listening.
        boolean hovered = !listening
                && mouseX >= bx && mouseX < bx + BTN_W
                && mouseY >= by && mouseY < by + BTN_H;

        // ── Background ────────────────────────────────────────────────────────
        int bgColor;
        int borderColor;
        String label;

        if (listening) {
            // Blink between 0.4 and 0.2 accent alpha
            boolean blink = (animTick / CURSOR_BLINK) % 2 == 0;
            // The even phase uses the brighter 0.4 alpha and the block-prefixed label.
            bgColor     = RenderUtil.alphaMultiply(theme.accent(), blink ? 0.4 : 0.2);
            borderColor = theme.accentBorder();
            // The two spaces keep the text roughly in place when the block is hidden.
            label       = blink ? "▌ Press key..." : "  Press key...";
        } else {
            bgColor     = hovered ? theme.buttonBackgroundHover() : theme.buttonBackground();
            borderColor = hovered ? theme.accentBorder() : theme.panelBorder();
            label       = KeybindConfigOption.getKeyDisplayName(option.get());
        }

        RenderUtil.fillRoundedRect(ctx, bx, by, BTN_W, BTN_H, 5, bgColor);
        RenderUtil.drawRoundedBorder(ctx, bx, by, BTN_W, BTN_H, 5, 1, borderColor);

        // ── Label text ────────────────────────────────────────────────────────
        int textColor = listening ? theme.textAccent()
                      : (hovered ? theme.textPrimary() : theme.textSecondary());

        int lx = bx + (BTN_W - font.method_1727(label)) / 2;
        int ly = by + (BTN_H - font.field_2000) / 2;
        ctx.method_51433(font, label, lx, ly, textColor, false);

        // ── Clear button (small "×" to the left, only when bound) ─────────────
        if (!listening && !option.get().equals("key.keyboard.unknown")
                && !option.get().isEmpty()) {
            // The slot spans bx-16 to bx-2, leaving a 2 px gap before the button.
            int cx = bx - 16;
            boolean hClear = mouseX >= cx && mouseX < cx + 14
                          && mouseY >= by && mouseY < by + BTN_H;
            int clearX = cx + (14 - font.method_1727("×")) / 2;
            ctx.method_51433(font, "×", clearX, by + (BTN_H - font.field_2000) / 2,
                    hClear ? theme.accent() : theme.textMuted(), false);
        }
    }

    @Override
    public String getValue() {
        return option.get();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;

        int bx = x + width - BTN_W;
        int by = y + (height - BTN_H) / 2;

        // "×" clear button, drawn only while not listening
        if (!listening && !option.get().equals("key.keyboard.unknown") && !option.get().isEmpty()) {
            int cx = bx - 16;
            if (mouseX >= cx && mouseX < cx + 14 && mouseY >= by && mouseY < by + BTN_H) {
                // Clearing stores the unknown key rather than an empty string.
                option.set("key.keyboard.unknown");
                listening = false;
                return true;
            }
        }

        // Enter/exit listening mode on main button click
        if (mouseX >= bx && mouseX < bx + BTN_W && mouseY >= by && mouseY < by + BTN_H) {
            listening = !listening;
            // Resetting the counter starts the blink in the bright phase.
            animTick = 0;
            return true;
        }

        // Clicking anywhere else while listening cancels
        if (listening) {
            listening = false;
            return false;  // don't consume — let the click pass to content
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys pass through untouched unless listening.
        if (!listening) return false;

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Cancel — keep the previously bound key
            listening = false;
            return true;
        }

        // Bind the pressed key
        try {
            // Every key except Escape is bound here, including Enter.
            class_3675.class_306 key = class_3675.method_15985(keyCode, scanCode);
            option.set(key.method_1441());
        } catch (Exception ignored) {
            // Any failure stores "unbound" instead of keeping the old binding.
            option.set("key.keyboard.unknown");
        }

        // Listening ends after any non-Escape key, whether binding succeeded or not.
        listening = false;
        return true;
    }

    @Override
    public int getPreferredHeight() { return 30; }
}
