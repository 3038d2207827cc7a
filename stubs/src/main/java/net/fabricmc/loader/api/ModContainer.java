/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod: its metadata and its jar or folder (none for the built-in entries). */
public class ModContainer {
    private final ModMetadata metadata;
    private final Path root;

    public ModContainer(ModMetadata metadata, Path root) {
        this.metadata = metadata;
        this.root = root;
    }

    public ModMetadata getMetadata() { return metadata; }

    public Path getPath(String file) {
        return root != null ? root.resolve(file) : null;
    }

    public Optional<Path> findPath(String file) {
        Path p = getPath(file);
        return p != null && Files.exists(p) ? Optional.of(p) : Optional.empty();
    }
}
