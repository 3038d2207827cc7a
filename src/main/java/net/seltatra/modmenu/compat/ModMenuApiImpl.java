/*
 * Registers with ModMenu, client-side only, a factory that opens PrismConfigScreen as this mod's
 * config screen.
 */
package net.seltatra.modmenu.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;
import net.seltatra.modmenu.config.builtin.PrismConfigScreen;

/**
 * ModMenu API
 */
@Environment(EnvType.CLIENT)
public class ModMenuApiImpl implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {

        // Each call builds a new PrismConfigScreen and hands it the parent screen that ModMenu
        // supplies.
        return (class_437 parent) -> new PrismConfigScreen(parent);
    }

}
