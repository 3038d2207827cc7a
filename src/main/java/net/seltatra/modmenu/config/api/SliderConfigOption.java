/*
 * A number option that only stores its bounds, step and display pattern, as given. Any clamping or
 * snapping is left to the widget built in createWidget.
 */
package net.seltatra.modmenu.config.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.widgets.ConfigSliderWidget;

/** A number between min and max, moved in steps of step (0 for none), shown through format. */
@Environment(EnvType.CLIENT)
public class SliderConfigOption extends ConfigOption<Double> {
    private final double min, max, step;
    private final String format;

    public SliderConfigOption(String key, class_2561 name, class_2561 description, Supplier<Double> getter,
                              Consumer<Double> setter, double defaultValue, ConfigCategory category,
                              double min, double max, double step, String format) {
        super(key, name, description, getter, setter, defaultValue, category);
        this.min = min;
        this.max = max;
        this.step = step;
        this.format = format;
    }

    public double getMin()  { return min; }
    public double getMax()  { return max; }
    public double getStep() { return step; }

    public String formatValue(Double value) {
        // format is a java.util.Formatter pattern applied in the default locale. "%.1f" with 3.75
        // gives 3.8, or 3,8 under a comma locale. A pattern such as "%d" throws
        // IllegalFormatConversionException for a Double.
        return String.format(format, value);
    }

    @Override
    public ConfigWidget<Double> createWidget(int x, int y, int width, int height) {
        return new ConfigSliderWidget(x, y, width, height, this);
    }
}
