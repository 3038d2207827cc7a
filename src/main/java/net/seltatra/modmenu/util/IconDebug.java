/*
 * Logs, for each loaded mod except fabricloader, minecraft and java, whether an icon file exists
 * at each of three fixed paths inside the mod, and the file's size in bytes when it does.
 * Exceptions are caught per path, so one failing lookup doesn't stop the rest of the check.
 */
package net.seltatra.modmenu.util;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.seltatra.modmenu.PrismModMenuClient;

@Environment(EnvType.CLIENT)
public class IconDebug {
    public static void checkModIcons() {
        PrismModMenuClient.LOGGER.info("=== Checking Mod Icons ===");
        FabricLoader.getInstance().getAllMods().forEach(mod -> {
            String id = mod.getMetadata().getId();
            if (id.equals("fabricloader") || id.equals("minecraft") || id.equals("java")) return;

            PrismModMenuClient.LOGGER.info("Mod: {}", id);

            // For a mod with id "foo" the probed paths are assets/foo/icon.png,
            // assets/foo/textures/icon.png and icon.png at the root; all three are checked even
            // after a hit.
            String[] paths = {
                "assets/" + id + "/icon.png",
                "assets/" + id + "/textures/icon.png",
                "icon.png"
            };

            for (String path : paths) {
                try {
                    Path iconPath = mod.getPath(path);
                    if (iconPath != null && Files.exists(iconPath)) {
                        PrismModMenuClient.LOGGER.info("  ✅ Found icon at: {}", path);
                        try {
                            // A failing size read gets its own log line, so the earlier "found"
                            // line still stands.
                            PrismModMenuClient.LOGGER.info("     Size: {} bytes", Files.size(iconPath));
                        } catch (Exception e) {
                            PrismModMenuClient.LOGGER.info("     Could not read size");
                        }
                    } else {
                        PrismModMenuClient.LOGGER.info("  ❌ No icon at: {}", path);
                    }
                } catch (Exception e) {
                    PrismModMenuClient.LOGGER.info("  ❌ Error checking {}: {}", path, e.getMessage());
                }
            }
        });
        PrismModMenuClient.LOGGER.info("=== End Icon Check ===");
    }
}
