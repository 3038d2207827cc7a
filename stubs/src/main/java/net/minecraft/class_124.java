/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** Formatting: a named colour. */
public enum class_124 {
    field_1068(0xFFFFFF); // white

    public final int rgb;

    class_124(int rgb) { this.rgb = rgb; }
}
