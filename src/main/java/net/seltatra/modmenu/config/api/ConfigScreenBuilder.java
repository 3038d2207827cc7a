/*
 * A plain holder filled by chained calls: create first, then addCategory and the setters, each
 * returning this. Nothing is copied or validated, so later changes to an added category still show
 * through getCategories and getAllOptions.
 */
package net.seltatra.modmenu.config.api;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * What a config screen shows: a title, categories of options, and what Save and close run.
 */
@Environment(EnvType.CLIENT)
public class ConfigScreenBuilder {
    private final String title;
    private final List<ConfigCategory> categories = new ArrayList<>();
    /**
     * Both callbacks stay null unless they are set.
     */
    private Runnable onSave;
    private Runnable onClose;
    private boolean hasResetAll = true;

    /**
     * Private, so create is the only way to get a builder.
     */
    private ConfigScreenBuilder(String title) {
        this.title = title;
    }

    public static ConfigScreenBuilder create(String title) {
        return new ConfigScreenBuilder(title);
    }

    public ConfigScreenBuilder addCategory(ConfigCategory category) {
        categories.add(category);
        return this;
    }

    public ConfigScreenBuilder setSaveCallback(Runnable onSave) {
        this.onSave = onSave;
        return this;
    }

    public ConfigScreenBuilder setCloseCallback(Runnable onClose) {
        this.onClose = onClose;
        return this;
    }

    /** Whether the screen offers "Reset All"; it does unless turned off. */
    public ConfigScreenBuilder setHasResetAll(boolean hasResetAll) {
        this.hasResetAll = hasResetAll;
        return this;
    }

    public String getTitle()                    { return title; }
    public List<ConfigCategory> getCategories() { return categories; }
    public Runnable getOnSave()                 { return onSave; }
    public Runnable getOnClose()                { return onClose; }
    public boolean isHasResetAll()              { return hasResetAll; }

    /** Every option of every category, sub-categories included. */
    public List<ConfigOption<?>> getAllOptions() {
        List<ConfigOption<?>> all = new ArrayList<>();
        // The walk is depth-first, with each category's own options before its sub-categories.
        // Category A with a1 and a2 and sub-category B with b1, followed by category C with c1,
        // gives a1, a2, b1, c1.
        categories.forEach(cat -> collect(cat, all));
        return all;
    }

    private static void collect(ConfigCategory cat, List<ConfigOption<?>> into) {
        // A category added in two places contributes its options twice; nothing removes
        // duplicates.
        into.addAll(cat.getOptions());
        cat.getSubCategories().forEach(sub -> collect(sub, into));
    }
}
