/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** TitleScreen: Singleplayer, Multiplayer, Minecraft Realms, then Options... | Quit Game. */
public class class_442 extends class_437 {
    public class_442() { super(class_2561.method_43470("Minecraft")); }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100, y = field_22790 / 4 + 48;
        method_37063(button("menu.singleplayer", x, y, 200, b -> field_22787.joinWorld(true)));
        method_37063(button("menu.multiplayer", x, y + 24, 200, b -> field_22787.joinWorld(false)));
        method_37063(button("menu.online", x, y + 48, 200, b -> {}));
        method_37063(button("menu.options", x, y + 84, 98, b -> {}));
        method_37063(button("menu.quit", x + 102, y + 84, 98, b -> {}));
    }

    /** A button labelled with the translation of a key, as the game's are. */
    static class_4185 button(String key, int x, int y, int width, class_4185.class_4241 onPress) {
        return class_4185.method_46430(class_2561.method_43471(key), onPress).method_46434(x, y, width, 20).method_46431();
    }

    @Override
    public boolean method_25422() { return false; }
}
