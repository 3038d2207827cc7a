/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Text: literal or translatable, with a style and appended parts. */
public interface class_2561 {
    /** The game's en_us labels of its title screen and game menu, then those of the loaded mods, filled by the launcher. */
    Map<String, String> LANGUAGE = new HashMap<>(Map.ofEntries(
            Map.entry("menu.singleplayer", "Singleplayer"), Map.entry("menu.multiplayer", "Multiplayer"),
            Map.entry("menu.online", "Minecraft Realms"), Map.entry("menu.options", "Options..."), Map.entry("menu.quit", "Quit Game"),
            Map.entry("menu.returnToGame", "Back to Game"), Map.entry("gui.advancements", "Advancements"), Map.entry("gui.stats", "Statistics"),
            Map.entry("menu.sendFeedback", "Give Feedback"), Map.entry("menu.reportBugs", "Report Bugs"),
            Map.entry("menu.shareToLan", "Open to LAN"), Map.entry("menu.playerReporting", "Player Reporting"),
            Map.entry("menu.returnToMenu", "Save and Quit to Title"), Map.entry("menu.disconnect", "Disconnect")));

    static class_5250 method_43470(String text)  { return new class_5250(text, false); }

    static class_5250 method_43471(String key)   { return new class_5250(key, true); }

    static class_2561 method_30163(String text)  { return new class_5250(text, false); }

    String getString();
}
