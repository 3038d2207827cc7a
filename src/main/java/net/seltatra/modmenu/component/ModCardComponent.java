/*
 * Draws one mod as an animated card in the mod list: a shaded rounded panel, a border, and a
 * pulsing accent strip when selected, plus a flash, a glow, the icon or a letter fallback, text
 * lines, a favorite star and a category badge. The constructor registers four animations with the
 * shared AnimationManager, and render reads their current values each frame. Every color is scaled
 * by the fade-in alpha. render records the card's last bounds, which isMouseOver uses for
 * hit-testing, and setSelected starts or stops the selection animations that render reads.
 */
package net.seltatra.modmenu.component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.FavoritesManager;
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * Card for a mod in the list: rounded panel with the icon at left, left accent strip when selected.
 */
@Environment(EnvType.CLIENT)
public class ModCardComponent {

    public static final int CARD_HEIGHT = 64;
    private static final int PADDING = 10;
    private static final int ICON_SIZE = 42;
    private static final int CORNER = 9;

    private final ModEntry mod;
    private final int index;
    private boolean hovered;
    private boolean selected;

    private final Animation fadeIn;
    private final Animation hoverAnim;
    private final Animation selPulse;
    private final Animation selectFlash;

    private int lastX, lastY, lastW;

    public ModCardComponent(ModEntry mod, int index, AnimationManager mgr) {
        this.mod   = mod;
        this.index = index;

        // The fade-in lasts 10 ms longer per list position, so cards appear in a stagger: index 0
        // takes 0.18 s, index 10 takes 0.28 s, and index 32 or later is capped at 0.5 s.
        double dur = Math.min(0.5, 0.18 + index * 0.010);
        this.fadeIn    = mgr.create(dur, Animation.EasingType.EASE_OUT_BACK);
        this.hoverAnim = mgr.create(0.16, Animation.EasingType.EASE_OUT_CUBIC);
        this.selPulse  = mgr.create(1.6,  Animation.EasingType.EASE_IN_OUT_QUAD);
        this.selectFlash = mgr.create(0.40, Animation.EasingType.EASE_OUT_CUBIC);
        // Looping keeps the border and strip pulsing for as long as the card stays selected.
        selPulse.setLooping(true);
        fadeIn.restart();
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        // Selecting restarts both the pulse and the one-shot flash; deselecting only pauses the
        // pulse, since render reads the pulse only while selected.
        if (isSelected) { selPulse.restart(); selectFlash.restart(); }
        else selPulse.pause();
    }

    public boolean isMouseOver(int mx, int my) {
        // Tests against the bounds stored by the last render, using half-open ranges. Before the
        // first render lastW is 0, so this is always false.
        return mx >= lastX && mx < lastX + lastW && my >= lastY && my < lastY + CARD_HEIGHT;
    }

    public ModEntry getMod() { return mod; }

    public void render(class_332 ctx, int x, int y, int width, int mx, int my) {
        // Bounds are stored before the invisible early return below, so hit-testing still works
        // while the card is fading in.
        lastX = x; lastY = y; lastW = width;

        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327    font = class_310.method_1551().field_1772;

        // Clamped because the back easing can overshoot past 1, which would push alpha above full.
        double alpha = Math.min(1.0, fadeIn.getValue());
        int    alpha255 = (int) (alpha * 255);
        // Nearly transparent cards are skipped entirely; for example alpha 0.01 gives 2 and draws
        // nothing.
        if (alpha255 <= 2) return;

        boolean nowH = mx >= x && mx < x + width && my >= y && my < y + CARD_HEIGHT;
        // The hover animation changes only on enter or leave transitions: it restarts on enter and
        // reverses on leave, so hv eases back toward 0.
        if (nowH != hovered) { hovered = nowH; if (hovered) hoverAnim.restart(); else hoverAnim.reverse(); }
        double hv = hoverAnim.getValue();

        // Background
        double bgBlend = selected ? 0.14 : hv * 0.08;
        // A selected card gets a fixed 14% accent tint, while hovering fades in up to 8%.
        int bgBase = ThemeColors.blend(theme.panelBackground(), theme.accent(), bgBlend);
        int bgTop  = RenderUtil.alphaMultiply(bgBase, alpha);
        // The bottom color is pulled 12% toward the page background, giving the panel a vertical
        // gradient.
        int bgBot  = RenderUtil.alphaMultiply(RenderUtil.lerpColor(bgBase, theme.background(), 0.12f), alpha);

        if (selected || hv > 0.1) RenderUtil.drawShadow(ctx, x, y, width, CARD_HEIGHT, 4);
        else                       RenderUtil.drawShadow(ctx, x, y, width, CARD_HEIGHT, 2);
        RenderUtil.fillRoundedRectGradientV(ctx, x, y, width, CARD_HEIGHT, CORNER, bgTop, bgBot);

        // Shine opacity runs from 10 (idle) to 18 (full hover or selected) out of 255, scaled by
        // the fade.
        int shine = (int) (alpha * (selected ? 18.0 : (10.0 + hv * 8.0)));
        // The alpha is shifted into the top byte over white RGB, giving a faint white band across
        // the top 21 px.
        if (shine > 0) RenderUtil.fillRoundedRect(ctx, x, y, width, 21, CORNER, shine << 24 | 0xFFFFFF);

        // Border / accent strip
        int borderC;
        if (selected) {
            // Selpulse in 0..1 maps the border opacity to 65%..100%.
            double pulse = 0.65 + 0.35 * selPulse.getValue();
            borderC = RenderUtil.alphaMultiply(theme.accentBorder(), (int) (alpha * pulse * 255));
        } else {
            borderC = RenderUtil.alphaMultiply(
                    ThemeColors.blend(theme.panelBorder(), theme.accentBorder(), hv * 0.55), alpha255);
        }
        RenderUtil.drawRoundedBorder(ctx, x, y, width, CARD_HEIGHT, CORNER, 1, borderC);

        if (selected) {
            double pulse = 0.55 + 0.45 * selPulse.getValue();
            int stripA = (int) (alpha * pulse * 255);
            // The 3 px strip is inset by CORNER at each end so it stays inside the curve: 64 − 18
            // = 46 px tall, fading to a weaker bottom alpha of 200 instead of 255.
            RenderUtil.fillGradientV(ctx, x, y + CORNER, 3, CARD_HEIGHT - CORNER * 2,
                    RenderUtil.alphaMultiply(theme.accent(), stripA),
                    RenderUtil.alphaMultiply(theme.accentBorder(), (int) (alpha * pulse * 200)));
        }

        // Selection flash, peaking halfway through the animation
        double flashV = selectFlash.getValue();
        if (flashV > 0.005) {
            // The expression v(1−v)·4 is 0 at both ends and 1 at v = 0.5; for example v = 0.25
            // gives 0.75. The overlay therefore peaks at 28% opacity mid-animation.
            double flashAlpha = flashV * (1.0 - flashV) * 4.0;
            RenderUtil.fillRoundedRect(ctx, x, y, width, CARD_HEIGHT, CORNER,
                    RenderUtil.alphaMultiply(theme.accent(), (int) (flashAlpha * alpha * 0.28 * 255)));
        }

        // Glow
        if (selected || hv > 0.05) {
            // The glow strength is 0.4 when selected; hovering scales it up to 0.2.
            double gs = selected ? 0.4 : hv * 0.2;
            RenderUtil.drawGlow(ctx, x, y, width, CARD_HEIGHT, CORNER,
                    RenderUtil.alphaMultiply(theme.accentGlow(), (int) (gs * alpha * 255)), 3);
        }

        // Icon
        int iconX = x + PADDING;
        // This centers the icon vertically: (64 − 42) / 2 = 11 px from the top.
        int iconY = y + (CARD_HEIGHT - ICON_SIZE) / 2;
        // A radius of half the size makes the backdrop a circle.
        RenderUtil.fillRoundedRect(ctx, iconX, iconY, ICON_SIZE, ICON_SIZE, ICON_SIZE / 2,
                RenderUtil.argb(alpha255 / 3, 8, 12, 24));

        class_2960 iconTex = mod.getIconTexture();
        boolean drawn = false;
        if (iconTex != null)
            drawn = RenderUtil.drawTexture(ctx, iconTex, iconX, iconY, 0f, 0f, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

        // The fallback runs when there is no texture or when drawTexture reports failure: a
        // gradient disc with the mod's letter centered on it.
        if (!drawn) {
            int circleTop = RenderUtil.alphaMultiply(ThemeColors.blend(theme.accentDim(), theme.accent(), 0.25f), alpha * 0.55);
            int circleBot = RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.35);
            RenderUtil.fillRoundedRectGradientV(ctx, iconX + 2, iconY + 2, ICON_SIZE - 4, ICON_SIZE - 4,
                    (ICON_SIZE - 4) / 2, circleTop, circleBot);
            String letter = mod.getIconLetter();
            int lx = iconX + (ICON_SIZE - font.method_1727(letter)) / 2;
            int ly = iconY + (ICON_SIZE - font.field_2000) / 2;
            // The letter is drawn first 1 px down-right at quarter alpha as a drop shadow, then in
            // the accent color on top.
            ctx.method_51433(font, letter, lx + 1, ly + 1, RenderUtil.argb(alpha255 / 4, 0, 0, 0), false);
            ctx.method_51433(font, letter, lx, ly, RenderUtil.alphaMultiply(theme.accent(), alpha255), false);
        }
        RenderUtil.drawRoundedBorder(ctx, iconX, iconY, ICON_SIZE, ICON_SIZE, ICON_SIZE / 2, 1,
                RenderUtil.alphaMultiply(theme.panelBorder(), (int) (alpha * 0.5 * 255)));

        // Text
        int rightReserve = 60;
        int textX    = iconX + ICON_SIZE + PADDING;
        // The text column excludes the icon, three paddings and 60 px reserved for the version and
        // star; for example, width 300 gives 300 − 42 − 30 − 60 = 168 px.
        int textMaxW = width - ICON_SIZE - (PADDING * 3) - rightReserve;

        String name = mod.name();
        // Over-long names are trimmed to the column width and then get an ellipsis appended.
        if (font.method_1727(name) > textMaxW) name = font.method_27523(name, textMaxW) + "\u2026";
        ctx.method_51433(font, name, textX, y + 9,
                RenderUtil.alphaMultiply(theme.textPrimary(), alpha255), false);

        // Version
        String ver = "v" + mod.version();
        // The version is right-aligned, leaving 12 px plus padding at the right edge for the star.
        int verX = x + width - font.method_1727(ver) - PADDING - 12;
        ctx.method_51433(font, ver, verX, y + 9,
                RenderUtil.alphaMultiply(theme.textAccent(), (int) (alpha * 0.75 * 255)), false);

        // Favorite star
        boolean isFav = FavoritesManager.getInstance().isFavorite(mod.id());
        // A filled star marks a favorite and a hollow one does not; favorite state is looked up
        // from FavoritesManager on every frame.
        String star = isFav ? "\u2605" : "\u2606";
        int starColor = isFav
                ? RenderUtil.alphaMultiply(theme.accent(), alpha255)
                : RenderUtil.alphaMultiply(theme.textMuted(), (int) (alpha * 0.38 * 255));
        ctx.method_51433(font, star, x + width - PADDING - 8, y + 9, starColor, false);

        // Badges row
        renderBadge(ctx, font, textX, y + 24, mod.category(), theme, alpha);
        if (mod.canConfigure()) {
            // The gear sits at a fixed 55 px from the badge's left edge, independent of the
            // badge's measured width.
            int gearX = textX + 55;
            ctx.method_51433(font, "\u2699", gearX, y + 24,
                    RenderUtil.alphaMultiply(theme.accent(), (int) (alpha * 0.62 * 255)), false);
        }

        String desc = mod.description();
        // The description line is optional; a null or empty description leaves the row at y + 38
        // blank.
        if (desc != null && !desc.isEmpty()) {
            if (font.method_1727(desc) > textMaxW) desc = font.method_27523(desc, textMaxW) + "\u2026";
            ctx.method_51433(font, desc, textX, y + 38,
                    RenderUtil.alphaMultiply(theme.textSecondary(), (int) (alpha * 0.70 * 255)), false);
        }

        if (!mod.authors().isEmpty()) {
            // Authors are joined with commas after "by", then truncated like the other lines.
            String auth = "by " + String.join(", ", mod.authors());
            if (font.method_1727(auth) > textMaxW) auth = font.method_27523(auth, textMaxW) + "\u2026";
            ctx.method_51433(font, auth, textX, y + 51,
                    RenderUtil.alphaMultiply(theme.textMuted(), (int) (alpha * 0.55 * 255)), false);
        }
    }

    /**
     * Draws a 13 px tall pill sized to the label plus 5 px on each side, colored by category, with
     * client and library badges having their own colors and every other category sharing one.
     */
    private void renderBadge(class_332 ctx, class_327 font, int x, int y,
                              ModEntry.ModCategory cat, ThemeColors theme, double alpha) {
        String label = cat.getDisplayName();
        int bg;
        switch (cat) {
            case CLIENT  -> bg = RenderUtil.alphaMultiply(theme.badgeClient(),  (int) (alpha * 255));
            case LIBRARY -> bg = RenderUtil.alphaMultiply(theme.badgeLibrary(), (int) (alpha * 255));
            default      -> bg = RenderUtil.alphaMultiply(theme.badgeOther(),   (int) (alpha * 255));
        }

        int bw = font.method_1727(label) + 10;
        RenderUtil.fillRoundedRect(ctx, x, y, bw, 13, 4, bg);
        // A 6 px highlight at the top fades from 7% white to transparent, giving the badge a
        // slight sheen.
        RenderUtil.fillGradientV(ctx, x + 1, y, bw - 2, 6,
                RenderUtil.alphaMultiply(0xFFFFFFFF, alpha * 0.07), 0x00000000);
        ctx.method_51433(font, label, x + 5, y + 3,
                RenderUtil.alphaMultiply(theme.textAccent(), (int) (alpha * 0.92 * 255)), false);
    }
}
