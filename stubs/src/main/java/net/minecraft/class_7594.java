/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** MessageHandler: prints each chat message. */
public class class_7594 {
    public void method_44736(class_2561 message, boolean overlay) {
        System.out.println("[CHAT] " + message.getString());
    }
}
