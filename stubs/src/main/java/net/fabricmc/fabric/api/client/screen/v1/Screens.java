/* Stand-in for Fabric API (not the real one): only what the mod calls. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {}

    /** The screen's live widget list: what is added is drawn and clickable, what is removed is gone. */
    public static List<class_339> getButtons(class_437 screen) {
        return screen.method_25396();
    }
}
