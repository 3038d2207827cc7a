/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** TextRenderer: 6 px a character, 9 px high. */
public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    /** The longest start of text no wider than width. */
    public String method_27523(String text, int width) {
        int chars = Math.max(0, width / 6);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
