/*
 * A test mod whose config screen is ModConfigScreen, opened for the loaded mod with id "eta"; the
 * builder is found through builder(), inherited from EtaOptions.
 */
package net.seltatra.modmenu.testmods;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.seltatra.modmenu.config.api.ConfigScreenBuilder;
import net.seltatra.modmenu.screen.ModConfigScreen;
import net.seltatra.modmenu.util.ModEntry;

/** Opens ModConfigScreen, which finds the builder through the no-argument method it inherits. */
public class EtaMenu implements ModMenuApi, EtaOptions {
    /**
     * Built once when the class loads and shared by every builder() call.
     */
    static final ConfigScreenBuilder BUILDER = ConfigScreenBuilder.create("Eta").addCategory(AlphaMenu.category());

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // orElseThrow throws NoSuchElementException if no loaded mod has the id "eta".
        return parent -> new ModConfigScreen(parent, ModEntry.loadAll().stream().filter(m -> m.id().equals("eta")).findFirst().orElseThrow());
    }
}
