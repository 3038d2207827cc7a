/*
 * Builds three option categories (general, appearance and animations) and fills them with options
 * whose getters and setters are bound to the PrismConfig singleton. The constructor creates the
 * categories first and then calls build, which needs them to exist; build appends them, in that
 * fixed order, to the list that getCategories returns. The nested ThemeChoice enum converts
 * between the lowercase theme id kept in the config and the enum value the theme option works
 * with. Changing the theme also calls ThemeManager's applyConfigTheme right after the new id is
 * stored.
 */
package net.seltatra.modmenu.config.builtin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.config.api.BooleanConfigOption;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.api.EnumConfigOption;
import net.seltatra.modmenu.config.api.SliderConfigOption;
import net.seltatra.modmenu.theme.ThemeManager;

/**
 * Defines every configurable option in Prism ModMenu's own settings screen.
 */
@Environment(EnvType.CLIENT)
public class PrismConfigOptions {

    /**
     * Filled once by build in general, appearance, animations order; getCategories hands out this
     * same list rather than a copy.
     */
    private final List<ConfigCategory> categories = new ArrayList<>();
    private final ConfigCategory generalCat;
    private final ConfigCategory appearanceCat;
    private final ConfigCategory animationCat;
    private BooleanConfigOption animationsEnabled;
    private SliderConfigOption  animationSpeed;
    private BooleanConfigOption blurBackground;
    private EnumConfigOption<ThemeChoice> themeOption;
    private BooleanConfigOption rgbBackground;
    private SliderConfigOption  rgbSpeed;

    public PrismConfigOptions() {
        this.generalCat    = new ConfigCategory("general",    class_2561.method_43471("prism-modmenu.config.category.general"),    class_2561.method_43471("prism-modmenu.config.category.general.desc"));
        this.appearanceCat = new ConfigCategory("appearance", class_2561.method_43471("prism-modmenu.config.category.appearance"), class_2561.method_43471("prism-modmenu.config.category.appearance.desc"));
        this.animationCat  = new ConfigCategory("animations", class_2561.method_43471("prism-modmenu.config.category.animations"), class_2561.method_43471("prism-modmenu.config.category.animations.desc"));
        build();
    }

    private void build() {
        // Fetched once and captured by every getter and setter below, so all options read and
        // write this one object.
        PrismConfig cfg = PrismConfig.getInstance();

        // ── General ──────────────────────────────────────────────────
        animationsEnabled = new BooleanConfigOption(
            "animations_enabled",
            class_2561.method_43471("prism-modmenu.config.animations_enabled"),
            class_2561.method_43471("prism-modmenu.config.animations_enabled.desc"),
            cfg::isAnimationsEnabled, cfg::setAnimationsEnabled, true, generalCat
        );
        generalCat.addOption(animationsEnabled);

        blurBackground = new BooleanConfigOption(
            "blur_background",
            class_2561.method_43471("prism-modmenu.config.blur_background"),
            class_2561.method_43471("prism-modmenu.config.blur_background.desc"),
            cfg::isBlurBackground, cfg::setBlurBackground, true, generalCat
        );
        generalCat.addOption(blurBackground);

        // ── Appearance ───────────────────────────────────────────────
        themeOption = new EnumConfigOption<>(
            "theme",
            class_2561.method_43471("prism-modmenu.config.theme"),
            class_2561.method_43471("prism-modmenu.config.theme.desc"),
            () -> ThemeChoice.fromConfigId(cfg.getTheme()),
            choice -> {
                // The id is stored before ThemeManager is asked to apply the config theme, so the
                // manager is called only after the config already holds the new choice.
                cfg.setTheme(choice.toConfigId());
                ThemeManager.getInstance().applyConfigTheme();
            },
            ThemeChoice.OBSIDIAN,
            appearanceCat, ThemeChoice.class,
            choice -> {
                // Builds the display label from the first letter and the rest lowercased, e.g.
                // MIDNIGHT becomes "Midnight" and JADE becomes "Jade".
                String n = choice.name();
                return n.charAt(0) + n.substring(1).toLowerCase();
            }
        );
        // The default is obsidian, the config's own default theme, so a reset returns to it.
        appearanceCat.addOption(themeOption);

        rgbBackground = new BooleanConfigOption(
            "rgb_background",
            class_2561.method_43470("RGB Background"),
            class_2561.method_43470("Enables a full animated RGB colour-cycling background."),
            cfg::isRgbBackground, cfg::setRgbBackground, false, appearanceCat
        );
        appearanceCat.addOption(rgbBackground);

        // Bridges a float config value to a double slider: the getter widens and the setter
        // narrows with floatValue. The 0.1 and 4.0 arguments match the slow and fast ends named in
        // its description, 1.0 is the default, and the "%.1fx" pattern formats 2.5 as "2.5x".
        rgbSpeed = new SliderConfigOption(
            "rgb_speed",
            class_2561.method_43470("RGB Speed"),
            class_2561.method_43470("How fast the background colour cycles (0.1 = slow, 4.0 = fast)."),
            () -> (double) cfg.getRgbSpeed(), val -> cfg.setRgbSpeed(val.floatValue()),
            1.0, appearanceCat, 0.1, 4.0, 0.1, "%.1fx"
        );
        appearanceCat.addOption(rgbSpeed);

        // ── Animations ───────────────────────────────────────────────
        animationSpeed = new SliderConfigOption(
            "animation_speed",
            class_2561.method_43471("prism-modmenu.config.animation_speed"),
            class_2561.method_43471("prism-modmenu.config.animation_speed.desc"),
            () -> (double) cfg.getAnimationSpeedMultiplier(),
            val -> cfg.setAnimationSpeedMultiplier(val.floatValue()),
            1.0, animationCat, 0.1, 3.0, 0.1, "%.1fx"
        );
        // Same float-to-double bridge as the RGB speed slider, but with 3.0 in place of 4.0 as the
        // upper value.
        animationCat.addOption(animationSpeed);

        // Categories are appended only after all their options have been added.
        categories.add(generalCat);
        categories.add(appearanceCat);
        categories.add(animationCat);
    }

    public List<ConfigCategory> getCategories() { return categories; }

    @Environment(EnvType.CLIENT)
    public enum ThemeChoice {
        OBSIDIAN, AURORA, EMBER, JADE, MIDNIGHT, ROSE;

        /**
         * Lowercases with Locale.ROOT, e.g. EMBER gives "ember", so the stored id does not depend
         * on the user's locale.
         */
        public String toConfigId() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Linear search over the six constants. An unknown, misspelled or null id matches none and
         * falls back to OBSIDIAN, so a hand-edited config never yields a null theme.
         */
        public static ThemeChoice fromConfigId(String id) {
            for (ThemeChoice c : values()) {
                if (c.toConfigId().equals(id)) return c;
            }
            return OBSIDIAN;
        }
    }
}
