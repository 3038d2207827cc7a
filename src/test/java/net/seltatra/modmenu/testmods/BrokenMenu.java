/*
 * A test mod whose config screen factory throws on every open.
 */
package net.seltatra.modmenu.testmods;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** A config screen factory that throws. */
public class BrokenMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Returning the factory works; only calling it with a parent throws.
        return parent -> { throw new IllegalStateException("broken"); };
    }
}
