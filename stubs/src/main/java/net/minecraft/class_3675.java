/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/** InputUtil: keys by GLFW code, named "key.keyboard.&lt;name&gt;". */
public final class class_3675 {
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        for (int c = GLFW.GLFW_KEY_A; c <= GLFW.GLFW_KEY_Z; c++) NAMES.put(c, String.valueOf((char) Character.toLowerCase(c)));
        for (int c = GLFW.GLFW_KEY_0; c <= GLFW.GLFW_KEY_9; c++) NAMES.put(c, String.valueOf((char) c));
        for (int c = GLFW.GLFW_KEY_F1; c <= GLFW.GLFW_KEY_F12; c++) NAMES.put(c, "f" + (c - GLFW.GLFW_KEY_F1 + 1));
        NAMES.put(GLFW.GLFW_KEY_SPACE, "space");
        NAMES.put(GLFW.GLFW_KEY_ESCAPE, "escape");
        NAMES.put(GLFW.GLFW_KEY_ENTER, "enter");
        NAMES.put(GLFW.GLFW_KEY_KP_ENTER, "keypad.enter");
        NAMES.put(GLFW.GLFW_KEY_TAB, "tab");
        NAMES.put(GLFW.GLFW_KEY_BACKSPACE, "backspace");
        NAMES.put(GLFW.GLFW_KEY_DELETE, "delete");
        NAMES.put(GLFW.GLFW_KEY_RIGHT, "right");
        NAMES.put(GLFW.GLFW_KEY_LEFT, "left");
        NAMES.put(GLFW.GLFW_KEY_DOWN, "down");
        NAMES.put(GLFW.GLFW_KEY_UP, "up");
        NAMES.put(GLFW.GLFW_KEY_HOME, "home");
        NAMES.put(GLFW.GLFW_KEY_END, "end");
        NAMES.put(GLFW.GLFW_KEY_LEFT_SHIFT, "left.shift");
        NAMES.put(GLFW.GLFW_KEY_LEFT_CONTROL, "left.control");
        NAMES.put(GLFW.GLFW_KEY_LEFT_ALT, "left.alt");
    }

    private class_3675() {}

    public static class_306 method_15985(int keyCode, int scanCode) {
        // The scan code is ignored here; the game uses it when the key code is -1.
        return class_307.field_1668.method_1447(keyCode);
    }

    /** The GLFW code of a key name such as "escape" or "left.shift"; -1 when unknown. */
    public static int codeOf(String name) {
        return NAMES.entrySet().stream().filter(e -> e.getValue().equals(name)).mapToInt(Map.Entry::getKey).findFirst().orElse(-1);
    }

    /** Key type. */
    public enum class_307 {
        field_1668; // keyboard keys

        public class_306 method_1447(int keyCode) {
            // Keys missing from the table get key.keyboard.unknown; the game names more, such as
            // right shift.
            return new class_306(keyCode, "key.keyboard." + NAMES.getOrDefault(keyCode, "unknown"));
        }
    }

    /** Key. */
    public record class_306(int code, String translationKey) {
        public String method_1441() { return translationKey; }
    }
}
