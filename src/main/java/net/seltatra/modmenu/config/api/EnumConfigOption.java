/*
 * An enum option that takes the enum's constants once, in declaration order, into an unmodifiable
 * list. Stepping works on indexes into that list.
 */
package net.seltatra.modmenu.config.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.widgets.ConfigDropdownWidget;

/** One constant of an enum, shown by its display name; next and previous wrap around. */
@Environment(EnvType.CLIENT)
public class EnumConfigOption<E extends Enum<E>> extends ConfigOption<E> {
    private final List<E> values;
    private final Function<E, String> displayName;

    public EnumConfigOption(String key, class_2561 name, class_2561 description, Supplier<E> getter,
                            Consumer<E> setter, E defaultValue, ConfigCategory category,
                            Class<E> enumClass, Function<E, String> displayName) {
        super(key, name, description, getter, setter, defaultValue, category);
        this.values = List.of(enumClass.getEnumConstants());
        this.displayName = displayName;
    }

    public List<E> getValues()             { return values; }
    public String getDisplayName(E value)  { return displayName.apply(value); }
    /**
     * With EASY, NORMAL, HARD, getNext(HARD) is (2 + 1) % 3 = 0, which is EASY. A value not in the
     * list gives index -1, so getNext returns the first constant. An enum with no constants makes
     * % divide by zero and throw ArithmeticException.
     */
    public E getNext(E value)              { return values.get((values.indexOf(value) + 1) % values.size()); }
    /**
     * Adding size before subtracting keeps the left side non-negative, since Java's % keeps the
     * sign: getPrevious(EASY) is (0 + 3 - 1) % 3 = 2, which is HARD.
     */
    public E getPrevious(E value)          { return values.get((values.indexOf(value) + values.size() - 1) % values.size()); }

    @Override
    public ConfigWidget<E> createWidget(int x, int y, int width, int height) {
        return new ConfigDropdownWidget<>(x, y, width, height, this);
    }
}
