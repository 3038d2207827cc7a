package net.seltatra.modmenu.theme;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * The colours of one theme, as 0xAARRGGBB, in the positional order ThemeManager passes them.
 */
@Environment(EnvType.CLIENT)
public record ThemeColors(
        int background, int panelBackground, int panelBackgroundHover, int sidePanel, int panelBorder,
        int accent, int accentDim, int accentBorder, int accentGlow,
        int textPrimary, int textSecondary, int textAccent, int textMuted,
        int buttonBackground, int buttonBackgroundHover, int searchBar, int searchBarFocused,
        int scrollbarTrack, int scrollbarThumb, int scrollbarThumbHover,
        int badgeClient, int badgeLibrary, int badgeOther, int badgeWarning
) {
    /** Blends a toward b by t (0..1, clamped), channel by channel. */
    public static int blend(int a, int b, double t) {
        return RenderUtil.lerpColor(a, b, (float) t);
    }
}
