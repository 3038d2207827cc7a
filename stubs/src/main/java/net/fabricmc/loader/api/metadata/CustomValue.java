/* Stand-in for Fabric Loader (not the real one): only what the mod calls. */
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;

/** A value under "custom" in fabric.mod.json. */
public record CustomValue(JsonElement json) {
    public String getAsString() { return json.getAsString(); }
}
