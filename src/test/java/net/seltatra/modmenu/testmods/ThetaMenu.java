package net.seltatra.modmenu.testmods;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.seltatra.modmenu.screen.PrismConfigScreen;

/** Opens the settings screen from another version of the mod. */
public class ThetaMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return PrismConfigScreen::new;
    }
}
