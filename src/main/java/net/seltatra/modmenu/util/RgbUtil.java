package net.seltatra.modmenu.util;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class RgbUtil {
    private RgbUtil() {}

    /**
     * HSV (each 0..1, the hue wrapping) to 0xAARRGGBB with the given alpha, clamped to 0..255.
     */
    public static int hsvToArgb(float h, float s, float v, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (Color.HSBtoRGB(h, s, v) & 0x00FFFFFF);
    }
}
