/*
 * Draws a horizontal slider for a numeric option and maps presses and drags along its track to a
 * value in the option's min..max range, snapped to its step. render stores the row bounds it is
 * given, and the track position used by the mouse handlers comes from them, so clicks are tested
 * against the last drawn layout. A left press on the track sets the value and starts a drag that
 * lasts until release.
 */
package net.seltatra.modmenu.config.widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.config.api.SliderConfigOption;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * Slider config widget with value display and drag support.
 */
@Environment(EnvType.CLIENT)
public class ConfigSliderWidget implements ConfigWidget<Double> {

    private static final int SLIDER_H = 6;
    private static final int THUMB_W  = 14;
    private static final int THUMB_H  = 14;
    private static final int VALUE_W  = 50;

    private final SliderConfigOption option;
    private int x, y, width, height;

    private boolean dragging = false;

    public ConfigSliderWidget(int x, int y, int width, int height, SliderConfigOption option) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.option = option;
    }

    /**
     * The 120-pixel track ends VALUE_W + 8 pixels before the row's right edge, and the value label
     * is drawn 8 pixels after it, in the last VALUE_W pixels.
     */
    private int sliderX() { return x + width - VALUE_W - 120 - 8; }
    private int sliderW() { return 120; }
    private int sliderY() { return y + (height - SLIDER_H) / 2; }

    @Override
    public void render(class_332 ctx, int x, int y, int width, int height,
                       int mouseX, int mouseY) {
        this.x = x; this.y = y; this.width = width; this.height = height;

        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;

        int sx   = sliderX();
        int sw   = sliderW();
        int sy   = sliderY();

        // Track background
        RenderUtil.fillRoundedRect(ctx, sx, sy, sw, SLIDER_H, 3, theme.panelBorder());

        // Filled portion
        double pct = (option.get() - option.getMin()) / (option.getMax() - option.getMin());
        // Clamped so an out-of-range value cannot draw past the track. Example: range 0..10 and
        // value 2.5 give 0.25, a 30-pixel fill.
        pct = Math.max(0, Math.min(1, pct));
        int fillW = (int) (sw * pct);
        if (fillW > 0) {
            RenderUtil.fillRoundedRect(ctx, sx, sy, fillW, SLIDER_H, 3, theme.accent());
        }

        // Thumb
        int thumbX = sx + fillW - THUMB_W / 2;
        // The thumb is centred on the end of the fill and sits (14 - 6) / 2 = 4 pixels above the
        // track, centring it vertically.
        int thumbY = sy - (THUMB_H - SLIDER_H) / 2;
        boolean hovered = mouseX >= thumbX && mouseX < thumbX + THUMB_W &&
                          mouseY >= thumbY && mouseY < thumbY + THUMB_H;
        RenderUtil.drawShadow(ctx, thumbX, thumbY, THUMB_W, THUMB_H, 2);
        int thumbColor = hovered || dragging ? theme.accent() : 0xFFFFFFFF;
        RenderUtil.fillRoundedRect(ctx, thumbX, thumbY, THUMB_W, THUMB_H, THUMB_W / 2, thumbColor);

        // Value label (9 is the font line height)
        String valStr = option.formatValue(option.get());
        int vx = sx + sw + 8;
        int vy = y + (height - 9) / 2;
        ctx.method_51433(font, valStr, vx, vy, theme.textAccent(), false);
    }

    @Override public Double getValue() { return option.get(); }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 is handled.
        if (button != 0) return false;
        int sx = sliderX();
        int sw = sliderW();
        int sy = sliderY();

        // Click on track or thumb → start drag and set value
        if (mouseX >= sx - 4 && mouseX < sx + sw + 4 &&
            mouseY >= sy - 8  && mouseY < sy + SLIDER_H + 8) {
            // The press zone reaches 4 pixels past either end and 8 above and below the track. The
            // value jumps to the press point before dragging starts.
            setFromMouse(mouseX);
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging) {
            // Follows the absolute mouse X even outside the hit zone; mouseY is ignored.
            setFromMouse(mouseX);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a drag for any button and position.
        if (dragging) { dragging = false; return true; }
        return false;
    }

    private void setFromMouse(double mouseX) {
        int sx = sliderX();
        int sw = sliderW();
        // Example: range 0..100, step 5 and the mouse 45 pixels into the 120-pixel track give
        // 0.375, then 37.5, and rounding 7.5 steps up gives 40.
        double pct = (mouseX - sx) / (double) sw;
        pct = Math.max(0, Math.min(1, pct));
        double val = option.getMin() + pct * (option.getMax() - option.getMin());

        // Snap to step
        if (option.getStep() > 0) {
            val = Math.round(val / option.getStep()) * option.getStep();
        }
        // Clamped again after snapping, since rounding can pass max when the range is not a whole
        // number of steps. Example: range 0..10 with step 4 snaps 10 to 12, which becomes 10.
        val = Math.max(option.getMin(), Math.min(option.getMax(), val));
        option.set(val);
    }

    @Override public int getPreferredHeight() { return 30; }
}
