package com.terraformersmc.modmenu.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

/**
 * Mod Menu compatible API for third-party mod support.
 *
 * <p>Mods can use this to register their config screens.</p>
 */
@FunctionalInterface
@Environment(EnvType.CLIENT)
public interface ConfigScreenFactory<S extends class_437> {
    /**
     * Receives the screen that is current when the factory is used and returns the screen to open.
     */
    S create(class_437 parent);
}
