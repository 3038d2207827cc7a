/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.loader.api.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.fabricmc.loader.api.Version;

/** A mod's fabric.mod.json, read as the loader reads it. */
public class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) { this.json = json; }

    private String string(String key, String fallback) {
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }

    public String getId()          { return json.get("id").getAsString(); }
    public String getName()        { return string("name", getId()); }
    public Version getVersion()    { return new Version(string("version", "0")); }
    public String getDescription() { return string("description", ""); }

    /** Authors are names, or objects with a name. */
    public Collection<Person> getAuthors() {
        List<Person> people = new ArrayList<>();
        if (json.has("authors")) for (JsonElement e : json.getAsJsonArray("authors"))
            people.add(new Person(e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString()));
        return people;
    }

    public ContactInformation getContact() {
        Map<String, String> entries = new HashMap<>();
        if (json.has("contact")) json.getAsJsonObject("contact").entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        return new ContactInformation(entries);
    }

    /** A single icon path, or from a map of sizes the smallest at least this size, else the largest. */
    public Optional<String> getIconPath(int size) {
        if (!json.has("icon")) return Optional.empty();
        JsonElement icon = json.get("icon");
        if (!icon.isJsonObject()) return Optional.of(icon.getAsString());
        TreeMap<Integer, String> bySize = new TreeMap<>();
        icon.getAsJsonObject().entrySet().forEach(e -> bySize.put(Integer.parseInt(e.getKey()), e.getValue().getAsString()));
        if (bySize.isEmpty()) return Optional.empty();
        Map.Entry<Integer, String> fit = bySize.ceilingEntry(size);
        return Optional.of((fit != null ? fit : bySize.lastEntry()).getValue());
    }

    /** Null when the mod has no such custom value. */
    public CustomValue getCustomValue(String key) {
        JsonObject custom = json.getAsJsonObject("custom");
        return custom != null && custom.has(key) ? new CustomValue(custom.get(key)) : null;
    }

    /** The class names listed under entrypoints.<name>. */
    public List<String> entrypoints(String name) {
        List<String> classes = new ArrayList<>();
        JsonObject eps = json.getAsJsonObject("entrypoints");
        if (eps != null && eps.has(name)) eps.getAsJsonArray(name).forEach(e -> classes.add(e.getAsString()));
        return classes;
    }
}
