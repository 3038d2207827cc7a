/*
 * A colour option whose only state beyond ConfigOption is the allowAlpha flag, fixed at
 * construction. The value itself still goes through the getter and setter.
 */
package net.seltatra.modmenu.config.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.widgets.ConfigColorPickerWidget;

/** A colour as 0xAARRGGBB; without allowAlpha it is edited as RRGGBB and kept opaque. */
@Environment(EnvType.CLIENT)
public class ColorConfigOption extends ConfigOption<Integer> {
    private final boolean allowAlpha;

    public ColorConfigOption(String key, class_2561 name, class_2561 description, Supplier<Integer> getter,
                             Consumer<Integer> setter, int defaultValue, ConfigCategory category, boolean allowAlpha) {
        super(key, name, description, getter, setter, defaultValue, category);
        this.allowAlpha = allowAlpha;
    }

    public boolean isAllowAlpha() { return allowAlpha; }

    /** "#AARRGGBB" with alpha, else "#RRGGBB". */
    public static String toHex(int color, boolean alpha) {
        // %X prints a negative int as its unsigned bits, so 0x80FF8800 gives #80FF8800. Without
        // alpha, the mask drops the top byte, so 0x80336699 gives #336699.
        return alpha ? String.format("#%08X", color) : String.format("#%06X", color & 0x00FFFFFF);
    }

    @Override
    public ConfigWidget<Integer> createWidget(int x, int y, int width, int height) {
        return new ConfigColorPickerWidget(x, y, width, height, this);
    }
}
