/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.loader.api.metadata;

import java.util.Map;
import java.util.Optional;

public record ContactInformation(Map<String, String> entries) {
    public Optional<String> get(String key) { return Optional.ofNullable(entries.get(key)); }
}
