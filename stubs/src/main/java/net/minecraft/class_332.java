/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** DrawContext: makes no pixels; it records what a frame drew for the launcher to print. */
public class class_332 {
    public record Text(String text, int x, int y, int color) {}
    public record Texture(class_2960 id, int x, int y, int width, int height) {}
    public record Fill(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Texture> textures = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<class_339> widgets = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color, color));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        fills.add(new Fill(x1, y1, x2, y2, colorStart, colorEnd));
    }

    /** Text outside the scissor is left out. */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        int[] s = scissors.peek();
        if (s == null || (x >= s[0] && x < s[2] && y >= s[1] && y < s[3])) texts.add(new Text(text, x, y, color));
        return x + font.method_1727(text);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        textures.add(new Texture(texture, x, y, width, height));
    }

    /** Scissors nest: each is cut to the one around it. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void method_44380() { scissors.pop(); }
}
