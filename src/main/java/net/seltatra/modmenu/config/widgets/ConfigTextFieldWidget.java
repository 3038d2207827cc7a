/*
 * Shows a fixed-width, right-aligned input for a string option and edits it from typed characters
 * and a few keys while focused. A click inside focuses it and reloads the buffer from the option;
 * a click elsewhere, Enter or Escape ends focus. Typing, Backspace and Ctrl+A write the buffer to
 * the option at once, so the option follows every keystroke. render stores the row bounds that
 * mouseClicked tests against, and tick drives the cursor blink.
 */
package net.seltatra.modmenu.config.widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.config.api.StringConfigOption;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

/**
 * Inline text field for string config options.
 * Click to focus, type, press Enter to commit.
 */
@Environment(EnvType.CLIENT)
public class ConfigTextFieldWidget implements ConfigWidget<String> {

    private static final int FIELD_W = 160;
    private static final int FIELD_H = 20;
    /**
     * The cursor shows for 25 ticks and hides for 25, from the parity of cursorTick /
     * CURSOR_BLINK.
     */
    private static final int CURSOR_BLINK = 25; // ticks

    private final StringConfigOption option;
    private int x, y, width, height;

    private boolean focused   = false;
    private int     cursorTick = 0;
    /**
     * Never null, since every assignment turns a null option value into an empty string.
     */
    private String  editText; // current edit buffer

    public ConfigTextFieldWidget(int x, int y, int width, int height, StringConfigOption option) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.option   = option;
        this.editText = option.get() != null ? option.get() : "";
    }

    /**
     * Counts calls and ignores dt, so the blink rate follows how often tick is called.
     */
    @Override public void tick(double dt) { cursorTick++; }

    @Override
    public void render(class_332 ctx, int x, int y, int width, int height,
                       int mouseX, int mouseY) {
        this.x = x; this.y = y; this.width = width; this.height = height;

        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;

        // The field is flush with the row's right edge and centred vertically: a 32-pixel row
        // gives (32 - 20) / 2 = 6.
        int fx = x + width - FIELD_W;
        int fy = y + (height - FIELD_H) / 2;

        boolean hovered = mouseX >= fx && mouseX < fx + FIELD_W &&
                          mouseY >= fy && mouseY < fy + FIELD_H;

        // Background
        int bg = focused  ? theme.searchBarFocused() :
                 hovered  ? theme.panelBackgroundHover() :
                            theme.searchBar();
        RenderUtil.fillRoundedRect(ctx, fx, fy, FIELD_W, FIELD_H, 6, bg);

        // Border
        int border = focused ? theme.accentBorder() :
                     hovered ? ThemeColors.blend(theme.panelBorder(), theme.accentBorder(), 0.5) :
                               theme.panelBorder();
        RenderUtil.drawRoundedBorder(ctx, fx, fy, FIELD_W, FIELD_H, 6, 1, border);

        // Text content
        String display = editText;
        boolean showCursor = focused && (cursorTick / CURSOR_BLINK) % 2 == 0;

        // Truncate to fit
        int maxTextW = FIELD_W - 12;
        // Trimming starts only when the text alone is wider than maxTextW. It then drops
        // characters from the front, keeping the end near the cursor, reserves room for the cursor
        // bar while it shows, and stops at an empty string.
        if (font.method_1727(display) > maxTextW) {
            while (font.method_1727(display + (showCursor ? "|" : "")) > maxTextW && !display.isEmpty()) {
                display = display.substring(1);
            }
        }

        // When the buffer is empty and the field unfocused, the hint (or an ellipsis if there is
        // none) is shown in the muted colour. Otherwise the text is blended 60% toward the primary
        // colour, or fully primary while focused.
        int textColor = editText.isEmpty() && !focused
            ? theme.textMuted()
            : ThemeColors.blend(theme.textMuted(), theme.textPrimary(), focused ? 1.0 : 0.6);

        String render = editText.isEmpty() && !focused
            ? (option.getHint().isEmpty() ? "…" : option.getHint())
            : display + (showCursor ? "|" : "");

        // 9 is the font line height
        ctx.method_51433(font, render,
            fx + 6, fy + (FIELD_H - 9) / 2, textColor, false);
    }

    @Override public String getValue() { return option.get(); }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int fx = x + width - FIELD_W;
        int fy = y + (height - FIELD_H) / 2;
        boolean inside = mouseX >= fx && mouseX < fx + FIELD_W &&
                         mouseY >= fy && mouseY < fy + FIELD_H;
        if (inside) {
            // The buffer reloads only when focus is gained, so a second click while editing keeps
            // the current text.
            if (!focused) {
                focused  = true;
                editText = option.get() != null ? option.get() : "";
            }
            return true;
        } else if (focused) {
            // Clicking elsewhere commits, but the click is still reported as unhandled so another
            // widget can take it.
            commitEdit();
            focused = false;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!focused) return false;

        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!editText.isEmpty()) {
                editText = editText.substring(0, editText.length() - 1);
                option.set(editText); // live update
            }
            return true;
        }
        // Typed text was already written to the option, so this reloads whatever value the option
        // now holds.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // resync buffer from option and unfocus
            editText = option.get() != null ? option.get() : "";
            focused  = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // commit
            commitEdit();
            focused = false;
            return true;
        }
        // Ctrl+A empties both the buffer and the option rather than selecting text.
        if (keyCode == GLFW.GLFW_KEY_A && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) { // clear all
            editText = "";
            option.set("");
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!focused) return false;
        // Control characters below 32 are left unhandled here.
        if (chr < 32) return false; // control char
        // At the maximum length the character is swallowed: true is returned so no other widget
        // gets it, and the buffer stays unchanged.
        if (editText.length() >= option.getMaxLength()) return true;
        editText += chr;
        option.set(editText); // live update
        return true;
    }

    /**
     * Used for Enter and for clicks outside the field while focused.
     */
    private void commitEdit() {
        option.set(editText);
    }

    @Override public int getPreferredHeight() { return 30; }
}
