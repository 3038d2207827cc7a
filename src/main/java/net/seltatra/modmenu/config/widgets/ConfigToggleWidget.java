/*
 * Draws a right-aligned on/off switch for a boolean option and flips the option on a left click
 * inside the switch. The knob position is a separate animated value that tick moves toward the
 * option's state, so a flip slides instead of jumping. render stores the row bounds that
 * mouseClicked uses for its hit test.
 */
package net.seltatra.modmenu.config.widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.seltatra.modmenu.config.api.BooleanConfigOption;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * Animated toggle switch config widget.
 */
@Environment(EnvType.CLIENT)
public class ConfigToggleWidget implements ConfigWidget<Boolean> {

    private static final int TOGGLE_W = 44;
    private static final int TOGGLE_H = 22;
    /**
     * Half the height, which makes fully rounded pill ends.
     */
    private static final int CORNER   = TOGGLE_H / 2;

    private final BooleanConfigOption option;
    private int x, y, width, height;

    /** Knob position: 0.0 = left/off, 1.0 = right/on. Animated. */
    private double knobAnim;
    private long   lastTickNano = System.nanoTime();

    public ConfigToggleWidget(int x, int y, int width, int height, BooleanConfigOption option) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.option = option;
        this.knobAnim = option.get() ? 1.0 : 0.0;
    }

    @Override
    public void tick(double deltaSeconds) {
        double target = option.get() ? 1.0 : 0.0;
        double speed  = 10.0; // animation speed
        // Exponential easing: each tick closes 10 × deltaSeconds of the remaining gap, capped at
        // 1. Example: at 0.05 s per tick half the gap closes each time, so 0 goes to 0.5, then
        // 0.75, then 0.875. A delta of 0.1 s or more snaps straight to the target.
        knobAnim += (target - knobAnim) * Math.min(1.0, speed * deltaSeconds);
    }

    @Override
    public void render(class_332 ctx, int x, int y, int width, int height,
                       int mouseX, int mouseY) {
        // Bounds are kept from the last render so mouseClicked hit-tests the switch as drawn.
        this.x = x; this.y = y; this.width = width; this.height = height;

        ThemeColors theme = ThemeManager.getInstance().getActive();

        // Toggle pill position — right aligned
        int tx = x + width - TOGGLE_W;
        int ty = y + (height - TOGGLE_H) / 2;

        boolean on = option.get();
        boolean hovered = mouseX >= tx && mouseX < tx + TOGGLE_W &&
                          mouseY >= ty && mouseY < ty + TOGGLE_H;

        // Track
        int trackColor = on
            ? (hovered ? theme.accent() : RenderUtil.alphaMultiply(theme.accent(), 0.85))
            : (hovered ? ThemeColors.blend(theme.panelBorder(), theme.accentBorder(), 0.5) : theme.panelBorder());
        RenderUtil.fillRoundedRect(ctx, tx, ty, TOGGLE_W, TOGGLE_H, CORNER, trackColor);

        // Knob
        int knobSize  = TOGGLE_H - 4;
        // The knob is 18 pixels with a 2-pixel margin on each side, leaving 44 - 18 - 4 = 22
        // pixels of travel; knobAnim 0.5 puts it 11 pixels in.
        int knobRange = TOGGLE_W - knobSize - 4;
        int kx = tx + 2 + (int)(knobAnim * knobRange);
        int ky = ty + 2;

        // Knob shadow
        RenderUtil.drawShadow(ctx, kx, ky, knobSize, knobSize, 2);
        RenderUtil.fillRoundedRect(ctx, kx, ky, knobSize, knobSize, knobSize / 2, 0xFFFFFFFF);
    }

    @Override public Boolean getValue() { return option.get(); }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        // Same rectangle as the track drawn in render.
        if (mouseX >= x + width - TOGGLE_W && mouseX < x + width &&
            mouseY >= y + (height - TOGGLE_H) / 2 && mouseY < y + (height - TOGGLE_H) / 2 + TOGGLE_H) {
            // Only the option changes here; the knob catches up over the following ticks.
            option.set(!option.get());
            return true;
        }
        return false;
    }

    @Override public int getPreferredHeight() { return 30; }
}
