package net.seltatra.modmenu.testmods;

import net.seltatra.modmenu.config.api.ConfigScreenBuilder;

/** The builder getter EtaMenu inherits, so Object's methods come before it in getMethods(). */
public interface EtaOptions {
    default ConfigScreenBuilder builder() {
        return EtaMenu.BUILDER;
    }
}
