/*
 * Draws an enum option as a row of left arrow, value box and right arrow, right-aligned within the
 * bounds it is given, and steps the option backward or forward when an arrow is clicked. render
 * stores the bounds it receives, and mouseClicked rebuilds the same geometry from those stored
 * bounds, so hit testing follows the most recently drawn frame. The value box is sized from every
 * display name the option has, not just the current one, so its width does not change as the value
 * cycles.
 */
package net.seltatra.modmenu.config.widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.config.api.EnumConfigOption;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * A minimal prev/next style selector for {@link EnumConfigOption}.
 *
 * <p>Rendered as: {@code ◀  [ Display Name ]  ▶}
 *
 * <p>Clicking the left arrow cycles backwards; clicking the right arrow cycles
 * forwards.  No popup list.
 */
@Environment(EnvType.CLIENT)
public class ConfigDropdownWidget<E extends Enum<E>> implements ConfigWidget<E> {

    private static final int BTN_W  = 18;   // each arrow button width
    private static final int ROW_H  = 22;

    private final EnumConfigOption<E> option;
    /**
     * Set by the constructor and overwritten on every render; mouseClicked reads them, so a click
     * before the first render uses the constructor's values.
     */
    private int x, y, width, height;

    public ConfigDropdownWidget(int x, int y, int width, int height, EnumConfigOption<E> option) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.option = option;
    }

    // ── Layout helpers ─────────────────────────────────────────────────────────

    private int valueDisplayWidth() {
        class_327 font = class_310.method_1551().field_1772;
        // The box is at least 60 pixels wide plus 16 of padding: names measuring 40 and 72 pixels
        // give 72 + 16 = 88.
        int max = 60;
        for (E val : option.getValues()) {
            max = Math.max(max, font.method_1727(option.getDisplayName(val)));
        }
        return max + 16;
    }

    @Override
    public void render(class_332 ctx, int x, int y, int width, int height, int mouseX, int mouseY) {
        this.x = x; this.y = y; this.width = width; this.height = height;

        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;

        int valW  = valueDisplayWidth();
        // The extra 4 is two 2px gaps, one on each side of the value box; with valW 88 the row is
        // 18 + 88 + 18 + 4 = 128 wide.
        int totalW = BTN_W + valW + BTN_W + 4; // small gap between buttons and value
        int startX = x + width - totalW;
        // Integer division centres the row vertically: a height of 30 gives rowY = y + 4.
        int rowY   = y + (height - ROW_H) / 2;

        // ── Left arrow ────────────────────────────────────────────────────────
        {
            // Hit ranges include the left and top edges and exclude the right and bottom ones,
            // matching the tests in mouseClicked.
            boolean hLeft = mouseX >= startX && mouseX < startX + BTN_W
                         && mouseY >= rowY && mouseY < rowY + ROW_H;
            int bg = hLeft ? theme.buttonBackgroundHover() : theme.buttonBackground();
            RenderUtil.fillRoundedRect(ctx, startX, rowY, BTN_W, ROW_H, 5, bg);
            RenderUtil.drawRoundedBorder(ctx, startX, rowY, BTN_W, ROW_H, 5, 1, theme.panelBorder());
            // ◀ centered in button
            int leftArrowX = startX + (BTN_W - font.method_1727("◀")) / 2;
            ctx.method_51433(font, "◀", leftArrowX, rowY + (ROW_H - font.field_2000) / 2,
                    theme.textSecondary(), false);
        }

        // ── Value box ─────────────────────────────────────────────────────────
        {
            int valX = startX + BTN_W + 2;
            RenderUtil.fillRoundedRect(ctx, valX, rowY, valW, ROW_H, 5,
                    RenderUtil.alphaMultiply(theme.accentDim(), 0.4));
            RenderUtil.drawRoundedBorder(ctx, valX, rowY, valW, ROW_H, 5, 1,
                    RenderUtil.alphaMultiply(theme.accentBorder(), 0.6));
            String label = option.getDisplayName(option.get());
            int labelX = valX + (valW - font.method_1727(label)) / 2;
            ctx.method_51433(font, label, labelX, rowY + (ROW_H - font.field_2000) / 2,
                    theme.textAccent(), false);
        }

        // ── Right arrow ───────────────────────────────────────────────────────
        {
            // This places the right button flush with the row's right edge, since rightX + BTN_W
            // equals startX + totalW.
            int rightX = startX + BTN_W + 2 + valW + 2;
            boolean hRight = mouseX >= rightX && mouseX < rightX + BTN_W
                          && mouseY >= rowY && mouseY < rowY + ROW_H;
            int bg = hRight ? theme.buttonBackgroundHover() : theme.buttonBackground();
            RenderUtil.fillRoundedRect(ctx, rightX, rowY, BTN_W, ROW_H, 5, bg);
            RenderUtil.drawRoundedBorder(ctx, rightX, rowY, BTN_W, ROW_H, 5, 1, theme.panelBorder());
            int rightArrowX = rightX + (BTN_W - font.method_1727("▶")) / 2;
            ctx.method_51433(font, "▶", rightArrowX, rowY + (ROW_H - font.field_2000) / 2,
                    theme.textSecondary(), false);
        }
    }

    @Override
    public E getValue() {
        return option.get();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;

        // These formulas must stay identical to the ones in render, or clicks will land on
        // different areas than the ones drawn.
        int valW   = valueDisplayWidth();
        int totalW = BTN_W + valW + BTN_W + 4;
        int startX = x + width - totalW;
        int rowY   = y + (height - ROW_H) / 2;

        // Left arrow → previous
        if (mouseX >= startX && mouseX < startX + BTN_W
                && mouseY >= rowY && mouseY < rowY + ROW_H) {
            // Which value comes before the first one is decided by the option's getPrevious, not
            // by this widget.
            option.set(option.getPrevious(option.get()));
            return true;
        }

        // Right arrow → next
        int rightX = startX + BTN_W + 2 + valW + 2;
        if (mouseX >= rightX && mouseX < rightX + BTN_W
                && mouseY >= rowY && mouseY < rowY + ROW_H) {
            option.set(option.getNext(option.get()));
            return true;
        }

        // Clicks on the value box itself, or outside the arrows, are not consumed.
        return false;
    }

    @Override
    public int getPreferredHeight() { return 30; }
}
