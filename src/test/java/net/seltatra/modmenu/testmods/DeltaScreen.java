package net.seltatra.modmenu.testmods;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/** A config screen named by a mod's prism:config_screen value. */
public class DeltaScreen extends class_437 {
    public final class_437 parent;

    public DeltaScreen(class_437 parent) {
        super(class_2561.method_43470("Delta Config"));
        this.parent = parent;
    }
}
