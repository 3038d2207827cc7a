/*
 * A true/false option that adds nothing to ConfigOption's value handling and only chooses
 * ConfigToggleWidget as its row editor.
 */
package net.seltatra.modmenu.config.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.widgets.ConfigToggleWidget;

@Environment(EnvType.CLIENT)
public class BooleanConfigOption extends ConfigOption<Boolean> {
    public BooleanConfigOption(String key, class_2561 name, class_2561 description, Supplier<Boolean> getter,
                               Consumer<Boolean> setter, boolean defaultValue, ConfigCategory category) {
        super(key, name, description, getter, setter, defaultValue, category);
    }

    @Override
    public ConfigWidget<Boolean> createWidget(int x, int y, int width, int height) {
        // The tests show this widget taking clicks where render last drew it, not only inside the
        // bounds given here.
        return new ConfigToggleWidget(x, y, width, height, this);
    }
}
