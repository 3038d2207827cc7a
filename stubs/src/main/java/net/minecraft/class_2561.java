/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Text: literal or translatable, with a style and appended parts. */
public interface class_2561 {
    /** en_us translations of the loaded mods, filled by the launcher. */
    Map<String, String> LANGUAGE = new HashMap<>();

    static class_5250 method_43470(String text)  { return new class_5250(text, false); }

    static class_5250 method_43471(String key)   { return new class_5250(key, true); }

    static class_2561 method_30163(String text)  { return new class_5250(text, false); }

    String getString();
}
