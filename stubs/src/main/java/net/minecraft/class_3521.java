/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

/** NetworkUtils: a free local port, for a world opened to LAN. */
public final class class_3521 {
    private class_3521() {}

    public static int method_15302() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
