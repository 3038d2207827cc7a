/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** NativeImage: a PNG read from a stream; anything else throws. */
public class class_1011 {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
    private final BufferedImage image;

    private class_1011(BufferedImage image) { this.image = image; }

    public static class_1011 method_4309(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        BufferedImage image = bytes.length > 8 && Arrays.equals(Arrays.copyOf(bytes, 8), PNG)
                ? ImageIO.read(new java.io.ByteArrayInputStream(bytes)) : null;
        if (image == null) throw new IOException("Bad PNG image");
        return new class_1011(image);
    }
}
