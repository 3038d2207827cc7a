/*
 * A mutable tree node. addOption and addSubCategory append in call order and return this for
 * chaining. The getters hand out the live lists, so changes made through them show up in the
 * category. ConfigScreenBuilder.getAllOptions walks this tree.
 */
package net.seltatra.modmenu.config.api;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/** A named group of options, with sub-categories of its own. */
@Environment(EnvType.CLIENT)
public class ConfigCategory {
    private final String id;
    private final class_2561 name;
    private final class_2561 description;
    /**
     * addOption does not set the option's own category; that comes only from the option's
     * constructor.
     */
    private final List<ConfigOption<?>> options = new ArrayList<>();
    private final List<ConfigCategory> subCategories = new ArrayList<>();

    public ConfigCategory(String id, class_2561 name, class_2561 description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId()                          { return id; }
    public class_2561 getName()                    { return name; }
    public class_2561 getDescription()             { return description; }
    public List<ConfigOption<?>> getOptions()      { return options; }
    public List<ConfigCategory> getSubCategories() { return subCategories; }
    /**
     * A category that holds only empty sub-categories still counts as not empty.
     */
    public boolean isEmpty()                       { return options.isEmpty() && subCategories.isEmpty(); }

    public ConfigCategory addOption(ConfigOption<?> option) {
        options.add(option);
        return this;
    }

    public ConfigCategory addSubCategory(ConfigCategory sub) {
        subCategories.add(sub);
        return this;
    }
}
