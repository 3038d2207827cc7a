/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Finds the mods: the built-in minecraft, java and fabricloader entries, every fabric.mod.json on
 * the class path, and every jar in &lt;gameDir&gt;/mods not already among them.
 */
public class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, Object> entrypointInstances = new HashMap<>();

    private FabricLoader(Path gameDir) { this.gameDir = gameDir; }

    /**
     * Null until load has run, unlike the real Fabric Loader, whose getInstance always returns the
     * running loader.
     */
    public static FabricLoader getInstance() { return instance; }

    /** Loads the mods of a game folder; the launcher calls it once at start. */
    public static FabricLoader load(Path gameDir) throws IOException {
        FabricLoader loader = new FabricLoader(gameDir);
        loader.add(builtin("minecraft", "Minecraft", "1.21"), null);
        loader.add(builtin("java", "Java", System.getProperty("java.version")), null);
        // The fabricloader entry always has this fixed version here, while the real loader reports
        // its own version.
        loader.add(builtin("fabricloader", "Fabric Loader", "0.16.0"), null);
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> found = cl.getResources("fabric.mod.json");
        List<Path> seen = new ArrayList<>();
        while (found.hasMoreElements()) {
            String url = found.nextElement().toString();
            Path root;
            if (url.startsWith("jar:")) {
                Path jar = Path.of(URI.create(url.substring(4, url.indexOf("!/"))));
                seen.add(jar.toAbsolutePath().normalize());
                root = openJar(jar);
            } else {
                root = Path.of(URI.create(url)).getParent();
            }
            loader.add(read(root), root);
        }
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) try (DirectoryStream<Path> jars = Files.newDirectoryStream(modsDir, "*.jar")) {
            for (Path jar : jars) {
                if (seen.contains(jar.toAbsolutePath().normalize())) continue;
                Path root = openJar(jar);
                if (Files.exists(root.resolve("fabric.mod.json"))) loader.add(read(root), root);
            }
        }
        instance = loader;
        return loader;
    }

    private static JsonObject builtin(String id, String name, String version) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("version", version);
        return json;
    }

    private static Path openJar(Path jar) throws IOException {
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(jar);
        } catch (java.nio.file.FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(URI.create("jar:" + jar.toUri()));
        }
        return fs.getPath("/");
    }

    private static JsonObject read(Path root) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(root.resolve("fabric.mod.json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void add(JsonObject json, Path root) {
        ModMetadata meta = new ModMetadata(json);
        mods.putIfAbsent(meta.getId(), new ModContainer(meta, root));
    }

    public Collection<ModContainer> getAllMods() { return mods.values(); }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** One container per class listed under entrypoints.&lt;name&gt;; each instance is made once. */
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String name, Class<T> type) {
        List<EntrypointContainer<T>> result = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            for (String className : mod.getMetadata().entrypoints(name)) {
                Object inst = entrypointInstances.computeIfAbsent(className, FabricLoader::instantiate);
                result.add(new EntrypointContainer<>(type.cast(inst), mod));
            }
        }
        return result;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Fails with a plain RuntimeException, where the real loader throws its
            // EntrypointException.
            throw new RuntimeException("Could not create entrypoint " + className, e);
        }
    }
}
