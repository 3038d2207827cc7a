/*
 * Shows the details of one ModEntry in a panel that slides in through showAnim and fades out after
 * hide. show stores the mod, restarts the animation and rebuilds the Configure and Copy ID
 * buttons. render records the panel bounds for mouseClicked, lays out content from the top down,
 * and skips any section that would reach into the button area at the bottom. The owned config
 * overlay is dismissed on show and hide. The Configure button opens the overlay when no callback
 * is set; the overlay is drawn after the panel and gets clicks first. Copy ID shows a two-second
 * toast.
 */
package net.seltatra.modmenu.component;

import java.util.function.Consumer;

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
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.util.RenderUtil;

/** Full-height side panel showing the details of the selected mod. */
@Environment(EnvType.CLIENT)
public class SidePanelComponent {

    private static final int PADDING = 14;
    private static final int CORNER = 12;
    private static final int ICON_SZ = 58;
    private static final int BTN_H = 28;

    private final AnimationManager animMgr;
    private final Animation showAnim;
    private final ModConfigOverlayComponent configOverlay;

    private ModEntry currentMod;
    private boolean visible;
    /**
     * Stays true after hide, so isVisible keeps reporting true while the fade-out animation runs.
     */
    private boolean wasVisible;

    private PrismButton configBtn;
    private PrismButton copyIdBtn;
    private Consumer<ModEntry> onConfigureClick;

    /** Allows the owning screen to intercept configure button clicks. */
    public void setOnConfigureClick(Consumer<ModEntry> callback) {
        this.onConfigureClick = callback;
    }

    /**
     * Bounds from the most recent render. mouseClicked uses them for hit testing and
     * rebuildButtons uses lastW for button width. They are 0 until the first render.
     */
    private int lastX, lastY, lastW, lastH;
    private String toastMsg; private long toastExpire;

    // Time the panel has been shown, reset on each show
    private double panelTime = 0;

    public SidePanelComponent(AnimationManager mgr) {
        this.animMgr = mgr;
        // EASE_OUT_BACK can overshoot past 1, which is why render clamps t to 1.0.
        this.showAnim = mgr.create(0.32, Animation.EasingType.EASE_OUT_BACK);
        this.configOverlay = new ModConfigOverlayComponent(mgr);
    }

    /**
     * A null mod is ignored and the current mod stays shown. The overlay is dismissed first, so it
     * never shows settings for the previous mod.
     */
    public void show(ModEntry mod) {
        if (mod == null) return;
        currentMod = mod; visible = true; wasVisible = true; panelTime = 0;
        if (configOverlay.isActive()) configOverlay.dismiss();
        showAnim.restart();
        rebuildButtons();
    }

    public void hide() {
        // The animation is reversed only on the first hide. Repeated calls do not restart the
        // fade.
        if (visible) { visible = false; showAnim.reverse(); }
        if (configOverlay.isActive()) configOverlay.dismiss();
    }

    public boolean isVisible() { return visible || (wasVisible && showAnim.getValue() > 0.005); }

    public void render(class_332 ctx, int x, int y, int w, int h, int screenW) {
        if (!isVisible() || currentMod == null) return;
        lastX = x; lastY = y; lastW = w; lastH = h;

        double t = Math.min(1.0, showAnim.getValue());
        if (t <= 0.005 && !visible) return;

        // Advances by a fixed step for each render call, not by real elapsed time.
        panelTime += 0.016;
        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;
        // Alpha 0–255 that scales each element with the show animation.
        int a255 = (int)(t * 255);

        RenderUtil.enableScissor(ctx, x, y, w, h);

        // ── Panel shadow ──
        RenderUtil.drawShadow(ctx, x, y, w, h, 5);

        // ── Panel background: gradient ──
        int panelTop = RenderUtil.alphaMultiply(
            RenderUtil.lerpColor(theme.sidePanel(), theme.panelBackground(), 0.15f), t * 0.97);
        int panelBot = RenderUtil.alphaMultiply(theme.sidePanel(), t * 0.88);
        RenderUtil.fillRoundedRectGradientV(ctx, x, y, w, h, CORNER, panelTop, panelBot);

        // Subtle border
        RenderUtil.drawRoundedBorder(ctx, x, y, w, h, CORNER, 1,
            RenderUtil.alphaMultiply(theme.panelBorder(), t * 0.6));

        double globalT = System.nanoTime() / 1e9;

        // ── Top accent bar ──
        RenderUtil.fillRainbowBar(ctx, x + CORNER, y, w - CORNER * 2, 2, globalT, 0.55, (int)(t * 210));
        RenderUtil.fillRainbowGlow(ctx, x + CORNER, y + 2, w - CORNER * 2, 5, globalT, 0.55);

        // ── Layout calculation ──
        boolean hasCfg = configBtn != null;
        int rows = hasCfg ? 2 : 1;
        // Cap button width to panel so it can't overflow narrow panels
        int btnW = Math.min(164, w - PADDING * 2);
        int btnX = x + (w - btnW) / 2;
        // Buttons are stacked from the bottom with a 5-pixel gap. With y = 0, h = 300 and two
        // rows: 300 - 14 - 56 - 5 = 225, so contentMaxY is 211.
        int areaY = y + h - PADDING - BTN_H * rows - (rows - 1) * 5;
        int contentMaxY = areaY - PADDING; // content must not bleed behind buttons

        // cy moves past each section even when that section is skipped, so the positions below it
        // don't depend on which earlier sections fit.
        int cy = y + PADDING + 4;
        int maxW = w - PADDING * 2;

        // ── Icon with circular accent background ──
        int iconX = x + (w - ICON_SZ) / 2;
        if (cy + ICON_SZ <= contentMaxY) {
            int iconBgTop = RenderUtil.alphaMultiply(
                RenderUtil.lerpColor(theme.accentDim(), theme.accent(), 0.3f), t * 0.55);
            int iconBgBot = RenderUtil.alphaMultiply(theme.accentDim(), t * 0.3);
            RenderUtil.fillRoundedRectGradientV(ctx, iconX, cy, ICON_SZ, ICON_SZ, ICON_SZ / 2,
                iconBgTop, iconBgBot);

            class_2960 iconTex = currentMod.getIconTexture();
            boolean drawn = false;
            // Falls back to the letter icon when there is no texture or drawTexture returns false.
            if (iconTex != null)
                drawn = RenderUtil.drawTexture(ctx, iconTex, iconX, cy, 0, 0, ICON_SZ, ICON_SZ, ICON_SZ, ICON_SZ);
            if (!drawn) drawIconFallback(ctx, font, iconX, cy, theme, t);

            // Thin rainbow line across the icon
            int ringA = (int)(t * 140);
            RenderUtil.fillRainbowBar(ctx, iconX, cy + ICON_SZ / 2, ICON_SZ, 1, globalT, 0.6, ringA);
            RenderUtil.drawRoundedBorder(ctx, iconX, cy, ICON_SZ, ICON_SZ, ICON_SZ / 2, 1,
                RenderUtil.alphaMultiply(theme.panelBorder(), t * 0.55));
        }
        cy += ICON_SZ + 14;

        // ── Mod name (shadow + color) ──
        if (cy + font.field_2000 <= contentMaxY) {
            String name = currentMod.name();
            // Too-wide names are cut to maxW - 3 and an ellipsis is added, so the result stays
            // about maxW wide.
            if (font.method_1727(name) > maxW) name = font.method_27523(name, maxW - 3) + "…";
            int nameX = x + (w - font.method_1727(name)) / 2;
            // A shadow offset by one pixel in black, at 30% of t, drawn before the main text.
            ctx.method_51433(font, name, nameX + 1, cy + 1, RenderUtil.alphaMultiply(-0x1000000, t * 0.3), false);
            ctx.method_51433(font, name, nameX, cy, RenderUtil.alphaMultiply(theme.textPrimary(), a255), false);
        }
        cy += font.field_2000 + 4;

        // ── Version ──
        if (cy + font.field_2000 <= contentMaxY) {
            String ver = "v" + currentMod.version();
            ctx.method_51433(font, ver, x + (w - font.method_1727(ver)) / 2, cy,
                RenderUtil.alphaMultiply(theme.textAccent(), (int)(t * 0.8 * 255)), false);
        }
        cy += font.field_2000 + 7;

        // ── Category badge ──
        if (cy + 17 <= contentMaxY) {
            String cat = currentMod.category().getDisplayName();
            int bw = font.method_1727(cat) + 18;
            int bx = x + (w - bw) / 2;
            int bc = switch (currentMod.category()) {
                case CLIENT  -> RenderUtil.alphaMultiply(theme.badgeClient(),  a255);
                case LIBRARY -> RenderUtil.alphaMultiply(theme.badgeLibrary(), a255);
                default      -> RenderUtil.alphaMultiply(theme.badgeOther(),   a255);
            };
            RenderUtil.fillRoundedRect(ctx, bx, cy, bw, 17, 6, bc);
            // A highlight over the top 8 pixels of the badge, fading from faint white to
            // transparent.
            RenderUtil.fillGradientV(ctx, bx + 1, cy, bw - 2, 8, RenderUtil.alphaMultiply(-1, t * 0.08), 0);
            ctx.method_51433(font, cat, bx + 9, cy + 4,
                RenderUtil.alphaMultiply(theme.textAccent(), a255), false);
        }
        cy += 28;

        // ── Divider ──
        if (cy + 1 <= contentMaxY) {
            int divAlpha = (int)(t * 0.22 * 255);
            // The divider is two halves that fade from transparent at the edges to the border
            // colour at the centre.
            ctx.method_25296(x + PADDING, cy, x + w / 2, cy + 1,
                0, (divAlpha << 24) | (theme.panelBorder() & 0xFFFFFF));
            ctx.method_25296(x + w / 2, cy, x + w - PADDING, cy + 1,
                (divAlpha << 24) | (theme.panelBorder() & 0xFFFFFF), 0);
        }
        cy += 14;

        // ── Description ──
        if (cy + font.field_2000 <= contentMaxY) {
            // drawWrapped returns the y just below its last line. The description is capped at 4
            // lines and stops before contentMaxY.
            cy = drawWrapped(ctx, font, currentMod.description(),
                x + PADDING, cy, maxW, theme.textSecondary(), t, 4, contentMaxY);
            cy += 4;
        }

        // ── Authors ──
        if (!currentMod.authors().isEmpty() && cy + font.field_2000 <= contentMaxY) {
            String auth = "by " + String.join(", ", currentMod.authors());
            if (font.method_1727(auth) > maxW) auth = font.method_27523(auth, maxW - 5) + "…";
            ctx.method_51433(font, auth, x + PADDING, cy,
                RenderUtil.alphaMultiply(theme.textMuted(), (int)(t * 0.7 * 255)), false);
            cy += font.field_2000 + 3;
        }

        // ── Website ──
        if (currentMod.website() != null && !currentMod.website().isEmpty()
            && cy + font.field_2000 <= contentMaxY) {
            ctx.method_51433(font, "↗ Website", x + PADDING, cy,
                RenderUtil.alphaMultiply(theme.accent(), (int)(t * 0.78 * 255)), false);
            cy += font.field_2000 + 5;
        }

        // ── Mod ID - only shown if room ──
        if (cy + font.field_2000 <= contentMaxY) {
            String idStr = "ID: " + currentMod.id();
            if (font.method_1727(idStr) > maxW) idStr = font.method_27523(idStr, maxW - 5) + "…";
            ctx.method_51433(font, idStr, x + PADDING, cy,
                RenderUtil.alphaMultiply(theme.textMuted(), (int)(t * 0.38 * 255)), false);
        }

        // ── Buttons - always rendered when available ──
        class_310 mc = class_310.method_1551();
        // render receives no mouse position, so mx2 and my2 are read through mc and divided by scl
        // to match the coordinates the buttons are drawn in.
        double scl = mc.method_22683().method_4495();
        int mx2 = (int)(mc.field_1729.method_1603() / scl);
        int my2 = (int)(mc.field_1729.method_1604() / scl);

        // Always set positions before render so hover always works
        if (hasCfg) {
            configBtn.setPosition(btnX, areaY);
            configBtn.render(ctx, mx2, my2);
            copyIdBtn.setPosition(btnX, areaY + BTN_H + 5);
        } else {
            copyIdBtn.setPosition(btnX, areaY);
        }
        copyIdBtn.render(ctx, mx2, my2);

        // ── Toast ──
        if (toastMsg != null && System.currentTimeMillis() < toastExpire) {
            // Fades over the last 500 ms: with 250 ms left ta is 0.5. Before that it is clamped to
            // 1.
            double ta = Math.min(1.0, (toastExpire - System.currentTimeMillis()) / 500.0);
            int tw2 = font.method_1727(toastMsg) + 18;
            int tx = x + (w - tw2) / 2;
            // The toast sits 28 pixels above the bottom padding, over the button area.
            int ty = y + h - PADDING - 28;
            RenderUtil.fillRoundedRect(ctx, tx, ty, tw2, 17, 6,
                RenderUtil.alphaMultiply(theme.panelBackground(), ta * 0.92 * t));
            RenderUtil.fillRainbowBar(ctx, tx, ty, tw2, 2, globalT, 1.0, (int)(ta * t * 190));
            ctx.method_51433(font, toastMsg, tx + 9, ty + 4,
                RenderUtil.alphaMultiply(theme.textPrimary(), (int)(ta * t * 255)), false);
        } else { toastMsg = null; }

        // The scissor is turned off before the overlay draws, so the overlay is not clipped to the
        // panel.
        RenderUtil.disableScissor(ctx);

        if (configOverlay.isActive())
            configOverlay.render(ctx, x, y, w, h, mx2, my2);
    }

    public boolean mouseClicked(double mx, double my, int button) {
        // Only button 0 is handled. Every other button passes through.
        if (!isVisible() || currentMod == null || button != 0) return false;

        if (configOverlay.isActive()) {
            // The overlay is tried before the panel bounds check, so it can claim clicks outside
            // the panel.
            if (configOverlay.mouseClicked(mx, my, button)) return true;
        }

        if (mx < lastX || mx > lastX + lastW || my < lastY || my > lastY + lastH) return false;

        if (configBtn != null && configBtn.mouseClicked(mx, my, button)) return true;
        if (copyIdBtn != null && copyIdBtn.mouseClicked(mx, my, button)) return true;

        // Any left click inside the panel is consumed, even when it misses both buttons, so it
        // doesn't fall through to the caller.
        return true;
    }

    private void rebuildButtons() {
        // The lambdas capture this local, so each button acts on the mod it was built for.
        ModEntry mod = currentMod;
        // Width comes from lastW of the previous render, or 152 before the first one. render
        // separately works out the width it uses for positioning.
        int btnW = Math.min(164, lastW > 0 ? lastW - PADDING * 2 : 152);

        configBtn = new PrismButton("⚙ Configure", btnW, BTN_H, animMgr);
        configBtn.accent();
        configBtn.setOnClick(() -> {
            if (onConfigureClick != null) {
                onConfigureClick.accept(mod);
            } else {
                configOverlay.open(mod, animMgr);
            }
        });

        copyIdBtn = new PrismButton("⎋ Copy ID", btnW, BTN_H, animMgr);
        copyIdBtn.setOnClick(() -> {
            // Copies the mod id through method_1455, then confirms with a toast.
            class_310.method_1551().field_1774.method_1455(mod.id());
            showToast("Copied!");
        });

    }

    /**
     * The toast lasts 2000 ms from the moment it is requested.
     */
    private void showToast(String msg) { toastMsg = msg; toastExpire = System.currentTimeMillis() + 2000; }

    private void drawIconFallback(class_332 ctx, class_327 font, int x, int y, ThemeColors theme, double t) {
        int fallBgTop = RenderUtil.alphaMultiply(
            RenderUtil.lerpColor(theme.accentDim(), theme.accent(), 0.35f), t * 0.55);
        int fallBgBot = RenderUtil.alphaMultiply(theme.accentDim(), t * 0.4);
        // The fallback disc is inset 2 pixels from the icon square on every side.
        RenderUtil.fillRoundedRectGradientV(ctx, x + 2, y + 2, ICON_SZ - 4, ICON_SZ - 4,
            (ICON_SZ - 4) / 2, fallBgTop, fallBgBot);
        String letter = currentMod.getIconLetter();
        int lx = x + (ICON_SZ - font.method_1727(letter)) / 2;
        int ly = y + (ICON_SZ - font.field_2000) / 2;
        ctx.method_51433(font, letter, lx + 1, ly + 1,
            RenderUtil.alphaMultiply(-0x1000000, t * 0.28), false);
        ctx.method_51433(font, letter, lx, ly,
            RenderUtil.alphaMultiply(theme.accent(), (int)(t * 255)), false);
    }

    private int drawWrapped(class_332 ctx, class_327 font, String text, int x, int y, int maxW,
                             int baseColor, double t, int maxLines, int maxY) {
        if (text == null || text.isEmpty()) return y;
        int color = RenderUtil.alphaMultiply(baseColor, t);
        int lines = 0;
        // Stops when the text is used up, when maxLines is reached, or when the next line would
        // pass maxY.
        while (!text.isEmpty() && lines < maxLines && y + font.field_2000 <= maxY) {
            // Takes the whole remainder if it fits. Otherwise findWrap gives a split point by
            // character width.
            int split = font.method_1727(text) <= maxW ? text.length() : findWrap(font, text, maxW);
            String line = text.substring(0, split).trim();
            text = text.substring(split).trim();
            // On the last allowed line, if text is left over, the line is cut to maxW - 8 and an
            // ellipsis is added.
            if (!text.isEmpty() && lines == maxLines - 1)
                line = font.method_27523(line, maxW - 8) + "…";
            ctx.method_51433(font, line, x, y, color, false);
            y += font.field_2000 + 1; lines++;
        }
        return y;
    }

    /**
     * Adds up single-character widths and returns the index of the first character that overflows,
     * breaking mid-word. For example, with maxW 10 and 4-pixel characters the sums are 4, 8, 12,
     * so it returns 2. The minimum of 1 makes sure drawWrapped always moves forward.
     */
    private int findWrap(class_327 font, String text, int maxW) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += font.method_1727(String.valueOf(text.charAt(i)));
            if (w > maxW) return Math.max(1, i);
        }
        return text.length();
    }
}
