/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** ClickableWidget: a box with a label; a left click inside it runs its action. */
public abstract class class_339 {
    private int x, y;
    private final int width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int method_46426()                     { return x; }
    public int method_46427()                     { return y; }
    public void method_46419(int y)               { this.y = y; }
    public int method_25368()                     { return width; }
    public int method_25364()                     { return height; }
    public class_2561 method_25369()              { return message; }
    public void method_25355(class_2561 message)  { this.message = message; }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Records the widget and draws nothing, unlike the game.
        ctx.widgets.add(this);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The game also needs the widget active and visible, and plays a click sound.
        if (button != 0 || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    protected abstract void method_25348(double mouseX, double mouseY);
}
