/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** TextureManager: textures registered by id. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }

    public void method_4615(class_2960 id) { textures.remove(id); }
}
