/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** Window: its size in pixels and the GUI scale. */
public class class_1041 {
    private final int width, height;
    private final double scale;

    public class_1041(int width, int height, double scale) { this.width = width; this.height = height; this.scale = scale; }

    public double method_4495() { return scale; }
    public int method_4486()    { return (int) Math.ceil(width / scale); }
    public int method_4502()    { return (int) Math.ceil(height / scale); }
}
