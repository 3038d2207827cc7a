/* Stand-in for Fabric API (not the real one): only what the mod calls. */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client -> listeners.forEach(l -> l.onEndTick(client)));

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
