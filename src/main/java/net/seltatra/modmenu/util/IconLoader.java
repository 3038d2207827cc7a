package net.seltatra.modmenu.util;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and caches mod icons as dynamic texture identifiers.
 * Caches an Optional per mod id, resolves the icon path, opens a stream
 * and registers the image as a dynamic texture.
 */
@Environment(EnvType.CLIENT)
public final class IconLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("prism-iconloader");
    /**
     * The key is the mod id. An empty Optional records a failed load, which keeps it distinct from
     * "not tried yet".
     */
    private static final Map<String, Optional<class_2960>> CACHE = new HashMap<>();

    private IconLoader() {}

    /**
     * Returns the identifier for the mod's icon, or null if the mod has no loadable icon.
     * Icons are loaded lazily and cached.
     */
    public static class_2960 getIcon(ModEntry mod) {
        Optional<class_2960> cached = CACHE.get(mod.id());
        // A null here means never attempted. An empty value means the load failed before, and it
        // is not retried until clearCache.
        if (cached != null) {
            return cached.orElse(null);
        }

        class_2960 result = loadIcon(mod);
        CACHE.put(mod.id(), Optional.ofNullable(result));
        return result;
    }

    /** Destroys all cached icon textures and clears the cache. */
    public static void clearCache() {
        class_310 mc = class_310.method_1551();
        // If either is unavailable, this returns early and the cache is kept as it is.
        if (mc == null || mc.method_1531() == null) return;

        CACHE.forEach((id, opt) -> {
            opt.ifPresent(tex -> {
                try {
                    // Each release is guarded so one failure does not stop the rest, and the cache
                    // is cleared regardless.
                    mc.method_1531().method_4615(tex);
                } catch (Throwable ignored) {}
            });
        });
        CACHE.clear();
    }

    private static class_2960 loadIcon(ModEntry mod) {
        ModContainer container = mod.container();

        // This asks the metadata for the icon path suited to size 64. Mods without one get null,
        // which is cached.
        Optional<String> iconPathOpt = container.getMetadata().getIconPath(64);
        if (iconPathOpt.isEmpty()) return null;

        String iconPath = iconPathOpt.get();
        try {
            Optional<Path> pathOpt = container.findPath(iconPath);
            if (pathOpt.isEmpty()) return null;

            Path path = pathOpt.get();
            try (InputStream in = Files.newInputStream(path)) {
                class_1011 img = class_1011.method_4309(in);
                class_1043 texture = new class_1043(img);

                // The id is lowercased and any character outside a-z, 0-9, '.', '_', '-' becomes
                // '_'. For example, "My Mod!" becomes "my_mod_".
                String safeId = mod.id().toLowerCase().replaceAll("[^a-z0-9._-]", "_");
                class_2960 texId = class_2960.method_60655("prism-modmenu", "mod_icon/" + safeId);

                class_310 mc = class_310.method_1551();
                mc.method_1531().method_4616(texId, texture);
                return texId;
            }
        } catch (Throwable e) {
            LOGGER.debug("Could not load icon for mod '{}': {}", mod.id(), e.getMessage());
            return null;
        }
    }
}
