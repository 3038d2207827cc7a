/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** KeyBinding: a key pressed in game queues a press; method_1436 takes one. */
public class class_304 {
    /** The bindings registered through KeyBindingHelper. */
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    static void press(int keyCode) {
        for (class_304 b : REGISTERED) if (b.code == keyCode) b.timesPressed++;
    }
}
