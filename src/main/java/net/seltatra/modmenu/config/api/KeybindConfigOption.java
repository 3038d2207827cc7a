/*
 * A keybind option stored as a translation-key string. Its one helper turns such a key into a
 * label by plain text rules, with no lookup.
 */
package net.seltatra.modmenu.config.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.widgets.ConfigKeybindWidget;

/** A key, stored as its translation key such as "key.keyboard.m"; "key.keyboard.unknown" is none. */
@Environment(EnvType.CLIENT)
public class KeybindConfigOption extends ConfigOption<String> {
    public KeybindConfigOption(String key, class_2561 name, class_2561 description, Supplier<String> getter,
                               Consumer<String> setter, String defaultValue, ConfigCategory category) {
        super(key, name, description, getter, setter, defaultValue, category);
    }

    /** "key.keyboard.left.shift" shows as "Left Shift"; an unbound key as "None". */
    public static String getKeyDisplayName(String translationKey) {
        if (translationKey == null || translationKey.isEmpty() || translationKey.equals("key.keyboard.unknown")) return "None";
        // Only a leading key.keyboard. or key.mouse. is removed. Anything else is split as it
        // stands, so foo.bar shows as Foo Bar.
        String[] parts = translationKey.replaceFirst("^key\\.(keyboard|mouse)\\.", "").split("\\.");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Doubled dots leave empty pieces, which are skipped so no extra spaces appear.
            if (p.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            // Only the first letter of each piece is raised: key.keyboard.page.up gives Page Up.
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return sb.toString();
    }

    @Override
    public ConfigWidget<String> createWidget(int x, int y, int width, int height) {
        return new ConfigKeybindWidget(x, y, width, height, this);
    }
}
