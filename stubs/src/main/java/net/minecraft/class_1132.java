/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** IntegratedServer: the single player world's server. */
public class class_1132 {
    private final class_310 client;

    class_1132(class_310 client) { this.client = client; }

    /** Opens the world to LAN and says so in chat. */
    public boolean method_3763(class_1934 gameMode, boolean cheats, int port) {
        client.method_44714().method_44736(class_2561.method_43470("Local game hosted on port " + port), false);
        return true;
    }
}
