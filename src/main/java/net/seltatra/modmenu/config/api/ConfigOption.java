package net.seltatra.modmenu.config.api;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * One config value. It holds no value of its own: it reads and writes through its getter and
 * setter, and knows its default.
 */
@Environment(EnvType.CLIENT)
public abstract class ConfigOption<T> {
    private final String key;
    private final class_2561 name;
    private final class_2561 description;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final T defaultValue;
    private final ConfigCategory category;
    private boolean requiresRestart;

    protected ConfigOption(String key, class_2561 name, class_2561 description, Supplier<T> getter,
                           Consumer<T> setter, T defaultValue, ConfigCategory category) {
        this.key = key;
        this.name = name;
        this.description = description;
        this.getter = getter;
        this.setter = setter;
        this.defaultValue = defaultValue;
        this.category = category;
    }

    public String getKey()                { return key; }
    public class_2561 getName()           { return name; }
    public class_2561 getDescription()    { return description; }
    public T get()                        { return getter.get(); }
    public void set(T value)              { setter.accept(value); }
    public T getDefault()                 { return defaultValue; }
    public boolean isDefault()            { return Objects.equals(get(), defaultValue); }
    public void reset()                   { set(defaultValue); }
    public boolean requiresRestart()      { return requiresRestart; }

    /** Marks the option as taking effect only after a restart. */
    public ConfigOption<T> setRequiresRestart(boolean requiresRestart) {
        this.requiresRestart = requiresRestart;
        return this;
    }

    /** Makes the widget that edits this option in a list row. */
    public abstract ConfigWidget<T> createWidget(int x, int y, int width, int height);
}
