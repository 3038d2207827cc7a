/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {}
