/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** SocialInteractionsScreen: closes back to its parent. */
public class class_5522 extends class_437 {
    private final class_437 parent;

    public class_5522(class_437 parent) {
        super(class_2561.method_43470("Social Interactions"));
        this.parent = parent;
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
