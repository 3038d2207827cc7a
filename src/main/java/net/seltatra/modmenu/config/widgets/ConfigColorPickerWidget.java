package net.seltatra.modmenu.config.widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.config.api.ColorConfigOption;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

/**
 * A colour picker for {@link ColorConfigOption}.
 *
 * <p>The widget shows:
 * <ul>
 *   <li>A clickable colour swatch showing the current ARGB value.</li>
 *   <li>A hex text input (type "RRGGBB" or "AARRGGBB") activated when the
 *       swatch is clicked.</li>
 * </ul>
 *
 * <p>Pressing Enter or clicking outside applies the typed value.
 * Escape closes the field without applying it.
 */
@Environment(EnvType.CLIENT)
public class ConfigColorPickerWidget implements ConfigWidget<Integer> {

    /**
     * Swatch size; render and mouseClicked both derive the swatch position from it, so both hit
     * tests follow any change.
     */
    private static final int SWATCH_W   = 28;
    private static final int SWATCH_H   = 22;
    private static final int FIELD_W    = 90;  // width of the hex input field
    private static final int FIELD_H    = 22;
    /**
     * Ticks per cursor phase: the cursor shows for ticks 0–24, hides for 25–49, and so on.
     */
    private static final int CURSOR_BLINK = 25;

    private final ColorConfigOption option;
    private int x, y, width, height;

    /** True while the hex text field is active. */
    private boolean editing = false;
    /** Current text during editing. */
    private String editText = "";
    /** Cursor blink counter. */
    private int cursorTick = 0;

    public ConfigColorPickerWidget(int x, int y, int width, int height, ColorConfigOption option) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.option = option;
    }

    @Override
    public void tick(double deltaSeconds) { cursorTick++; }

    @Override
    public void render(class_332 ctx, int x, int y, int width, int height, int mouseX, int mouseY) {
        // Bounds are kept from the last render so mouseClicked hit-tests the layout that was
        // actually drawn.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;

        int currentColor = option.get();
        // While editing, the swatch moves left to make room for the field plus a 6px gap
        int swatchX = x + width - SWATCH_W - (editing ? FIELD_W + 6 : 0);
        int swatchY = y + (height - SWATCH_H) / 2;

        // ── Swatch ────────────────────────────────────────────────────────────
        boolean hoverSwatch = mouseX >= swatchX && mouseX < swatchX + SWATCH_W
                           && mouseY >= swatchY && mouseY < swatchY + SWATCH_H;
        // Checkerboard background for transparency
        for (int row = 0; row < 5; row++) {
            // Checker cells are 8×4 px in a 3×5 grid. They are drawn before the fill so a
            // translucent colour shows them through.
            for (int col = 0; col < 3; col++) {
                int checker = ((row + col) % 2 == 0) ? 0xFFAAAAAA : 0xFF555555;
                ctx.method_25294(swatchX + col * 8, swatchY + row * 4,
                         swatchX + col * 8 + 8, swatchY + row * 4 + 4, checker);
            }
        }
        // Colour fill
        int display = option.isAllowAlpha() ? currentColor : (0xFF000000 | currentColor);
        // When alpha isn't allowed, the fill is forced opaque, so any stored alpha never shows.
        RenderUtil.fillRoundedRect(ctx, swatchX, swatchY, SWATCH_W, SWATCH_H, 4, display);
        RenderUtil.drawRoundedBorder(ctx, swatchX, swatchY, SWATCH_W, SWATCH_H, 4, 1,
                hoverSwatch ? theme.accentBorder() : theme.panelBorder());

        // ── Hex input (only while editing) ────────────────────────────────────
        if (editing) {
            int fx = swatchX + SWATCH_W + 6;
            int fy = swatchY;

            RenderUtil.fillRoundedRect(ctx, fx, fy, FIELD_W, FIELD_H, 5,
                    theme.searchBarFocused());
            RenderUtil.drawRoundedBorder(ctx, fx, fy, FIELD_W, FIELD_H, 5, 1,
                    theme.accentBorder());

            // The cursor is visible on even phases of cursorTick / CURSOR_BLINK.
            boolean showCursor = (cursorTick / CURSOR_BLINK) % 2 == 0;
            String text = "#" + editText + (showCursor ? "|" : "");
            ctx.method_51433(font, text, fx + 5, fy + (FIELD_H - font.field_2000) / 2,
                    theme.textPrimary(), false);
        } else {
            // Show hex value to the left of the swatch
            String hexLabel = ColorConfigOption.toHex(currentColor, option.isAllowAlpha());
            // Right-aligns the label so it ends 6 px left of the swatch.
            int hexX = swatchX - font.method_1727(hexLabel) - 6;
            ctx.method_51433(font, hexLabel, hexX, swatchY + (SWATCH_H - font.field_2000) / 2,
                    theme.textMuted(), false);
        }
    }

    @Override
    public Integer getValue() {
        return option.get();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;

        int currentColor = option.get();
        // Must match the swatchX formula in render. It uses editing before the toggle, so the hit
        // area is the one on screen.
        int swatchX = x + width - SWATCH_W - (editing ? FIELD_W + 6 : 0);
        int swatchY = y + (height - SWATCH_H) / 2;

        if (mouseX >= swatchX && mouseX < swatchX + SWATCH_W
                && mouseY >= swatchY && mouseY < swatchY + SWATCH_H) {
            // Clicking the swatch while editing closes the field without commitColor, discarding
            // the typed text.
            editing = !editing;
            // The field is seeded with the digits the option takes: 0x80FF8800 becomes "80FF8800"
            // with alpha, "FF8800" without.
            if (editing) editText = option.isAllowAlpha() ? String.format("%08X", currentColor)
                                                          : String.format("%06X", currentColor & 0x00FFFFFF);
            return true;
        }

        if (editing) {
            int fx = swatchX + SWATCH_W + 6;
            int fy = swatchY;
            if (mouseX >= fx && mouseX < fx + FIELD_W && mouseY >= fy && mouseY < fy + FIELD_H) {
                // Not consumed, but editing stays on.
                return false;  // clicked inside field; keep editing
            }
            // Clicked outside field — commit and close
            commitColor();
            // Returns false after committing so the click still reaches whatever lies under it.
            editing = false;
            return false;
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!editing) return false;

        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace on empty text is a no-op but is still consumed.
            if (!editText.isEmpty()) editText = editText.substring(0, editText.length() - 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            commitColor();
            editing = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editing = false;
            return true;
        }
        // Other keys are not consumed while editing.
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!editing) return false;
        // Eight digits (AARRGGBB) with alpha, otherwise six (RRGGBB).
        int maxLen = option.isAllowAlpha() ? 8 : 6;
        // Extra characters are swallowed rather than passed on.
        if (editText.length() >= maxLen) return true;
        String lower = String.valueOf(chr).toLowerCase();
        // Either case is accepted; parseUnsignedInt reads both.
        if ("0123456789abcdef".contains(lower)) {
            editText += chr;
        }
        return true;
    }

    private void commitColor() {
        try {
            // Empty text commits 0. Unsigned parsing lets eight digits up to FFFFFFFF fit in an
            // int. On a parse failure the previous value is kept.
            int parsed = Integer.parseUnsignedInt(editText.isEmpty() ? "0" : editText, 16);
            // Six-digit input carries no alpha, so it is forced opaque: "00FF00" gives 0xFF00FF00.
            if (!option.isAllowAlpha() || editText.length() <= 6) parsed = 0xFF000000 | parsed;
            option.set(parsed);
        } catch (NumberFormatException ignored) {
            // keep previous value
        }
    }

    @Override
    public int getPreferredHeight() { return 30; }
}
