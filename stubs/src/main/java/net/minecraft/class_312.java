/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** Mouse: its position in window pixels. */
public class class_312 {
    private double x, y;

    public double method_1603() { return x; }
    public double method_1604() { return y; }

    public void moveTo(double x, double y) { this.x = x; this.y = y; }
}
