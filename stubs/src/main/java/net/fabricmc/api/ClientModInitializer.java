/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.api;

/** The `client` entrypoint, run once when the client starts. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
