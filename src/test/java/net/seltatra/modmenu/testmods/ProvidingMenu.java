package net.seltatra.modmenu.testmods;

import java.util.Map;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Provides the config screen of another mod, beta-lib. */
public class ProvidingMenu implements ModMenuApi {
    @Override
    public Map<String, ConfigScreenFactory<?>> getProvidedConfigScreenFactories() {
        return Map.of("beta-lib", DeltaScreen::new);
    }
}
