/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** Style: the colour of a piece of text, null for none. */
public record class_2583(Integer rgb) {
    public static final class_2583 field_24360 = new class_2583(null);

    public class_2583 method_27703(class_5251 color) { return new class_2583(color.rgb()); }

    public class_2583 method_10977(class_124 formatting) { return new class_2583(formatting.rgb); }
}
