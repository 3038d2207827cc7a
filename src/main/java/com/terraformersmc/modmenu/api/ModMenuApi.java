package com.terraformersmc.modmenu.api;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The {@code modmenu} entrypoint: a mod hands in its own config screen factory, and may provide
 * factories for other mods by id.
 */
@Environment(EnvType.CLIENT)
public interface ModMenuApi {
    /** The factory for this mod's config screen, or null when it has none. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return null;
    }

    /** Config screen factories for other mods, keyed by mod id. */
    default Map<String, ConfigScreenFactory<?>> getProvidedConfigScreenFactories() {
        return Map.of();
    }
}
