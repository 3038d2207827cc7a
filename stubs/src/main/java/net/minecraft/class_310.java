/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** MinecraftClient: the current screen (null in game), the world joined, and its parts. */
public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();
    public final class_312 field_1729 = new class_312();
    private final class_1041 window = new class_1041(854, 480, 1.0);
    private final class_1060 textureManager = new class_1060();
    private final class_7594 messageHandler = new class_7594();
    private class_1132 server;

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    /** Sets the screen and inits it at the scaled size; null means in game. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_1041 method_22683()  { return window; }
    public class_1060 method_1531()   { return textureManager; }
    public class_7594 method_44714()  { return messageHandler; }
    public boolean method_1496()      { return server != null; }
    public class_1132 method_1576()   { return server; }

    /** Singleplayer starts a local world (with its integrated server); Multiplayer joins a server. */
    public void joinWorld(boolean singleplayer) {
        server = singleplayer ? new class_1132(this) : null;
        method_1507(null);
    }

    /** Save and Quit / Disconnect: back to the title screen. */
    public void leaveWorld() {
        server = null;
        method_1507(new class_442());
    }

    public void tick() { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this); }

    /** A key goes to the screen; in game Esc opens the game menu and any other key queues a press on its bindings. */
    public void keyPressed(int keyCode, int modifiers) {
        if (field_1755 != null) field_1755.method_25404(keyCode, 0, modifiers);
        else if (keyCode == 256) method_1507(new class_433());
        else class_304.press(keyCode);
    }
}
