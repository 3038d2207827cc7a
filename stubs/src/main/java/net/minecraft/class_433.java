/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** GameMenuScreen: the menu Esc opens in game. */
public class class_433 extends class_437 {
    public class_433() { super(class_2561.method_43470("Game Menu")); }

    @Override
    protected void method_25426() {
        boolean single = field_22787.method_1496();
        int x = field_22789 / 2 - 102, y = (field_22790 - 116) / 4;
        method_37063(class_442.button("menu.returnToGame", x, y, 204, b -> field_22787.method_1507(null)));
        // These five buttons do nothing here; the game opens their screens.
        method_37063(class_442.button("gui.advancements", x, y + 24, 98, b -> {}));
        method_37063(class_442.button("gui.stats", x + 106, y + 24, 98, b -> {}));
        method_37063(class_442.button("menu.sendFeedback", x, y + 48, 98, b -> {}));
        method_37063(class_442.button("menu.reportBugs", x + 106, y + 48, 98, b -> {}));
        method_37063(class_442.button("menu.options", x, y + 72, 98, b -> {}));
        // In the game, Open to LAN first opens a settings screen.
        method_37063(single
                ? class_442.button("menu.shareToLan", x + 106, y + 72, 98, b -> field_22787.method_1576().method_3763(null, false, class_3521.method_15302()))
                : class_442.button("menu.playerReporting", x + 106, y + 72, 98, b -> {}));
        method_37063(class_442.button(single ? "menu.returnToMenu" : "menu.disconnect", x, y + 96, 204, b -> field_22787.leaveWorld()));
    }
}
