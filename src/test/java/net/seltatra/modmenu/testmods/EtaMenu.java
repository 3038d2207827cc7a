package net.seltatra.modmenu.testmods;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.seltatra.modmenu.config.api.ConfigScreenBuilder;
import net.seltatra.modmenu.screen.ModConfigScreen;
import net.seltatra.modmenu.util.ModEntry;

/** Opens ModConfigScreen, which finds the builder through the no-argument method. */
public class EtaMenu implements ModMenuApi {
    private static ConfigScreenBuilder builder;

    public ConfigScreenBuilder builder() {
        if (builder == null) builder = ConfigScreenBuilder.create("Eta").addCategory(AlphaMenu.category());
        return builder;
    }

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ModConfigScreen(parent, ModEntry.loadAll().stream().filter(m -> m.id().equals("eta")).findFirst().orElseThrow());
    }
}
