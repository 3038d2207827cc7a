package net.seltatra.modmenu.config.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * The control that edits one option inside a row of the config list. Input it does not take
 * returns false, so the list passes it on.
 */
@Environment(EnvType.CLIENT)
public interface ConfigWidget<T> {
    void render(class_332 ctx, int x, int y, int width, int height, int mouseX, int mouseY);

    T getValue();

    boolean mouseClicked(double mouseX, double mouseY, int button);

    int getPreferredHeight();

    default void tick(double deltaSeconds) {}

    /** The row's place, each tick; a widget takes it from render where this is not overridden. */
    default void updatePosition(int x, int y, int width, int height) {}

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) { return false; }

    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean charTyped(char chr, int modifiers) { return false; }
}
