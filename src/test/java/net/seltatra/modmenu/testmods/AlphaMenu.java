/*
 * A test mod whose config screen is built with the config API, one option of each kind. Each
 * option reads and writes one public static field through a getter and setter lambda, so tests can
 * set or inspect values directly. Save and close callbacks count their calls.
 */
package net.seltatra.modmenu.testmods;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_2561;
import net.seltatra.modmenu.config.api.BooleanConfigOption;
import net.seltatra.modmenu.config.api.ColorConfigOption;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.api.ConfigScreenBuilder;
import net.seltatra.modmenu.config.api.EnumConfigOption;
import net.seltatra.modmenu.config.api.KeybindConfigOption;
import net.seltatra.modmenu.config.api.SliderConfigOption;
import net.seltatra.modmenu.config.api.StringConfigOption;
import net.seltatra.modmenu.config.builtin.PrismConfigScreen;

/** A mod's config screen built with the config API: one option of each kind. */
public class AlphaMenu implements ModMenuApi {
    public enum Mode { EASY, NORMAL, HARD }

    /**
     * The initial values match each option's default, so a fresh state equals a reset one.
     */
    public static boolean flag = true;
    public static double speed = 2.0;
    public static Mode mode = Mode.NORMAL;
    public static String key = "key.keyboard.g";
    public static int color = 0xFF336699;
    public static String nick = "steve";
    /**
     * Counted by the save and close callbacks passed to the builder.
     */
    public static int saves, closes;

    /**
     * Static fields outlive a test within one JVM, so tests call this to start from the defaults.
     */
    public static void reset() {
        flag = true; speed = 2.0; mode = Mode.NORMAL; key = "key.keyboard.g"; color = 0xFF336699; nick = "steve";
        saves = 0; closes = 0;
    }

    /**
     * Builds a new category on each call, but every copy is bound to the same static fields;
     * EtaMenu uses it too.
     */
    public static ConfigCategory category() {
        ConfigCategory c = new ConfigCategory("main", text("Main"), text("Main options"));
        c.addOption(new BooleanConfigOption("flag", text("Flag"), text("A flag"), () -> flag, v -> flag = v, true, c));
        // The range is 0 to 10 in steps of 0.5, shown with "%.1f", so 2.0 reads "2.0".
        c.addOption(new SliderConfigOption("speed", text("Speed"), text("How fast"), () -> speed, v -> speed = v, 2.0, c, 0, 10, 0.5, "%.1f"));
        // Mode::name turns each constant into its text, which storage also saves, as "NORMAL".
        c.addOption(new EnumConfigOption<>("mode", text("Mode"), text("Difficulty"), () -> mode, v -> mode = v, Mode.NORMAL, c,
                Mode.class, Mode::name).setRequiresRestart(true));
        c.addOption(new KeybindConfigOption("key", text("Key"), text("A key"), () -> key, v -> key = v, "key.keyboard.g", c));
        c.addOption(new ColorConfigOption("color", text("Color"), text("A colour"), () -> color, v -> color = v, 0xFF336699, c, false));
        c.addOption(new StringConfigOption("nick", text("Nick"), text("A name"), () -> nick, v -> nick = v, "steve", c, 16, "name"));
        return c;
    }

    static class_2561 text(String s) { return class_2561.method_43470(s); }

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Each open builds a new screen and builder, with parent as the screen to return to.
        return parent -> new PrismConfigScreen(parent, ConfigScreenBuilder.create("Alpha Settings").addCategory(category())
                .setSaveCallback(() -> saves++).setCloseCallback(() -> closes++));
    }
}
