/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/** Screen: a title and widgets; mouse and keys go to the widgets, Esc closes when it should. */
public abstract class class_437 {
    private final class_2561 title;
    private final List<class_339> widgets = new ArrayList<>();
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) { this.title = title; }

    public class_2561 method_25440() { return title; }

    /** The live widget list. */
    public List<class_339> method_25396() { return widgets; }

    /** Inits at a size: the old widgets go, then BEFORE_INIT, init, AFTER_INIT. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client; field_22789 = width; field_22790 = height;
        widgets.clear();
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, this, width, height);
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_51433(field_22787.field_1772, title.getString(), (field_22789 - field_22787.field_1772.method_1727(title.getString())) / 2, 15, 0xFFFFFFFF, true);
        for (class_339 w : widgets) w.method_25394(ctx, mouseX, mouseY, delta);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A click here sets no focus, unlike the game.
        for (class_339 w : List.copyOf(widgets)) if (w.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    /**
     * Drag, release, scroll and typed characters reach no widget here, where the game forwards
     * them.
     */
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }

    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    /**
     * The game also moves focus with Tab and the arrow keys and forwards keys to the focused
     * widget.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25400(char chr, int modifiers) { return false; }

    /** Close: back to the game. */
    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }
}
