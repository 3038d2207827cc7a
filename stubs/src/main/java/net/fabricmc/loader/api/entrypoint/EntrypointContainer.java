/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

public record EntrypointContainer<T>(T getEntrypoint, ModContainer getProvider) {}
