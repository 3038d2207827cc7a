/*
 * Keeps the user's favorite mod ids and a most-recent-first list of viewed mod ids, and persists
 * both to a pretty-printed JSON file in the Fabric config directory. initialize must run once to
 * load the file. Each toggleFavorite and markViewed call rewrites the whole file at once, so a
 * call made before initialize would overwrite the stored data with the in-memory state. The
 * getters return read-only views of the live collections.
 */
package net.seltatra.modmenu.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.seltatra.modmenu.PrismModMenuClient;

@Environment(EnvType.CLIENT)
public class FavoritesManager {
    private static final FavoritesManager INSTANCE = new FavoritesManager();
    private static final String FILE = "prism-modmenu-favorites.json";
    private static final int MAX_RECENT = 20;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Insertion-ordered set, so ids keep the order they were favorited in and can never appear
     * twice.
     */
    private final Set<String> favorites = new LinkedHashSet<>();
    private final List<String> recent = new ArrayList<>();

    private FavoritesManager() {}

    public static FavoritesManager getInstance() { return INSTANCE; }

    public void initialize() { load(); }

    public boolean isFavorite(String modId) { return favorites.contains(modId); }
    public void toggleFavorite(String modId) {
        if (favorites.contains(modId)) favorites.remove(modId);
        else favorites.add(modId);
        save();
    }
    public Set<String> getFavoriteIds() { return Collections.unmodifiableSet(favorites); }

    public void markViewed(String modId) {
        // Removing first moves an id that is already present to the front instead of duplicating
        // it; with MAX_RECENT at 20, a 21st distinct id pushes the oldest one off the end.
        recent.remove(modId);
        recent.add(0, modId);
        while (recent.size() > MAX_RECENT) recent.remove(recent.size() - 1);
        save();
    }
    public List<String> getRecentIds() { return Collections.unmodifiableList(recent); }

    private void save() {
        Path path = getPath();
        try {
            // Creates the config directory if needed; an IOException is only logged, and the
            // in-memory state is kept either way.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            JsonArray favArr = new JsonArray();
            favorites.forEach(favArr::add);
            root.add("favorites", favArr);
            JsonArray recArr = new JsonArray();
            recent.forEach(recArr::add);
            root.add("recent", recArr);
            Files.writeString(path, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            PrismModMenuClient.LOGGER.error("[Prism] Failed to save favorites: {}", e.getMessage());
        }
    }

    private void load() {
        Path path = getPath();
        // A missing file leaves both collections empty, which is the state on a first run.
        if (!Files.exists(path)) return;
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // Clearing happens only after the file has been read and parsed as an object, so
            // unreadable or non-object JSON aborts before anything changes.
            favorites.clear();
            if (root.has("favorites")) root.getAsJsonArray("favorites").forEach(e -> favorites.add(e.getAsString()));
            recent.clear();
            // Loaded recent entries are not trimmed to MAX_RECENT here; the next markViewed call
            // trims the list.
            if (root.has("recent")) root.getAsJsonArray("recent").forEach(e -> recent.add(e.getAsString()));
        } catch (Exception e) {
            PrismModMenuClient.LOGGER.warn("[Prism] Failed to load favorites: {}", e.getMessage());
        }
    }

    private Path getPath() { return FabricLoader.getInstance().getConfigDir().resolve(FILE); }
}
