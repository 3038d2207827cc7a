/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** TextColor: an RGB colour of text. */
public record class_5251(int rgb) {
    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb & 0xFFFFFF);
    }
}
