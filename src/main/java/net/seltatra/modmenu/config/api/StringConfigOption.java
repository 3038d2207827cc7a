/*
 * A text option holding only the length cap and the empty-field hint for its text field. The text
 * itself lives behind ConfigOption's getter and setter.
 */
package net.seltatra.modmenu.config.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.widgets.ConfigTextFieldWidget;

/** Free text of at most maxLength characters; the hint shows while it is empty. */
@Environment(EnvType.CLIENT)
public class StringConfigOption extends ConfigOption<String> {
    private final int maxLength;
    private final String hint;

    public StringConfigOption(String key, class_2561 name, class_2561 description, Supplier<String> getter,
                              Consumer<String> setter, String defaultValue, ConfigCategory category,
                              int maxLength, String hint) {
        super(key, name, description, getter, setter, defaultValue, category);
        this.maxLength = maxLength;
        this.hint = hint;
    }

    public int getMaxLength() { return maxLength; }
    public String getHint()   { return hint; }

    @Override
    public ConfigWidget<String> createWidget(int x, int y, int width, int height) {
        // The tests show this field applying each keystroke at once, with Enter or Escape only
        // leaving the field.
        return new ConfigTextFieldWidget(x, y, width, height, this);
    }
}
