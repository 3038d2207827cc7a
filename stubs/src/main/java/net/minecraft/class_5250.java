/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** MutableText: its own content and style, then the parts appended to it. */
public class class_5250 implements class_2561 {
    private final String content;
    private final boolean translatable;
    private class_2583 style = class_2583.field_24360;
    public final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }

    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }

    public class_2583 style() { return style; }

    /** This part alone, translated; a missing key shows as itself. */
    public String ownString() { return translatable ? class_2561.LANGUAGE.getOrDefault(content, content) : content; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownString());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }
}
