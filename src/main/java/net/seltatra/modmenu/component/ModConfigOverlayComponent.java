/*
 * Draws an animated info panel for one ModEntry inside a rectangle the caller passes in, using
 * five Animation objects from the AnimationManager. open() stores the mod, restarts the slide and
 * content fades and builds two PrismButtons. dismiss() reverses those fades, and isActive() stays
 * true until the slide value drops to 0.005, so the closing animation keeps drawing. render() runs
 * each frame and draws the header, icon, name, version, shimmer divider, one of two status bodies,
 * dots, a fading flash and the buttons, all inside a scissor. mouseClicked() passes left clicks to
 * the buttons, and the open button's launchConfig either switches screen or disables itself.
 */
package net.seltatra.modmenu.component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * Animated overlay panel showing a selected mod's config info.
 * <p>
 * Features:
 * - Pulsing icon glow ring
 * - Swaying, pulsing gear in the header
 * - Three-dot indicator
 * - Shimmer divider line
 * - "Open Config" and "Back" buttons
 */
@Environment(EnvType.CLIENT)
public class ModConfigOverlayComponent {

    // ── Dimensions ────────────────────────────────────────────────────────────
    private static final int CORNER   = 14;
    /**
     * The content body starts at panelY + HEADER_H + CORNER, so the header band effectively spans
     * HEADER_H + CORNER pixels.
     */
    private static final int HEADER_H = 44;
    private static final int PADDING  = 14;
    private static final int ICON_SZ  = 48;
    private static final int BTN_W    = 144;
    private static final int BTN_H    = 28;
    // Font line height
    private static final int LINE_H   = 9;

    // ── Animations ────────────────────────────────────────────────────────────
    private final Animation slideAnim;
    /**
     * Drives text and body alpha (ca, content) separately from slideAnim, which drives the frame,
     * so the body fades over 0.45 s while the frame uses 0.32 s.
     */
    private final Animation contentFade;
    /**
     * The three looping animations below are started once in the constructor and keep running
     * across open and dismiss; only slideAnim and contentFade restart per open.
     */
    private final Animation iconPulse;
    private final Animation gearSpin;
    private final Animation shimmer;

    // ── Dot animation ─────────────────────────────────────────────────────────
    private final double[] dotPhase = {0.0, Math.PI * 0.66, Math.PI * 1.33};

    // ── State ─────────────────────────────────────────────────────────────────
    private PrismButton openConfigBtn;
    private PrismButton backBtn;

    /**
     * Null until the first open(); render() returns early while it is null.
     */
    private ModEntry mod;
    private boolean  open;
    /**
     * Starts as mod.canConfigure() and is cleared by launchConfig when no screen comes back, which
     * also switches the body to the no-config text.
     */
    private boolean  hasConfig;

    // Strength of the flash shown after launching a config screen
    private double launchFlash;

    /**
     * Each animation is created from the given manager.
     */
    public ModConfigOverlayComponent(AnimationManager am) {
        slideAnim   = am.create(0.32, Animation.EasingType.EASE_OUT_ELASTIC);
        contentFade = am.create(0.45, Animation.EasingType.EASE_OUT_CUBIC);
        iconPulse   = am.create(1.6,  Animation.EasingType.EASE_IN_OUT_QUAD);
        gearSpin    = am.create(4.0,  Animation.EasingType.LINEAR);
        shimmer     = am.create(1.8,  Animation.EasingType.LINEAR);

        // setLooping returns the animation itself, which lets restart() be chained.
        iconPulse.setLooping(true).restart();
        gearSpin.setLooping(true).restart();
        shimmer.setLooping(true).restart();
    }

    // ── Open / close ──────────────────────────────────────────────────────────

    public void open(ModEntry mod, AnimationManager am) {
        this.mod         = mod;
        this.open        = true;
        // Reset so that a flash still decaying from a previous mod does not carry over to the new
        // one.
        launchFlash      = 0.0;
        this.hasConfig   = mod.canConfigure();

        slideAnim.restart();
        contentFade.restart();

        // Fresh buttons on each open, so hover and click state and any "Not Available" label from
        // an earlier failure do not survive.
        openConfigBtn = new PrismButton("⚙ Open Config", BTN_W, BTN_H, am);
        openConfigBtn.accent();
        // A disabled button ignores clicks in its own mouseClicked, so launchConfig cannot run
        // when the mod reports no config.
        openConfigBtn.setEnabled(hasConfig);
        openConfigBtn.setOnClick(this::launchConfig);

        backBtn = new PrismButton("← Back", BTN_W, BTN_H, am);
        backBtn.setOnClick(this::dismiss);
    }

    /** Dismiss the overlay with a reverse animation. */
    public void dismiss() {
        // The guard means a repeated dismiss does nothing instead of calling reverse() again.
        if (open) {
            open = false;
            slideAnim.reverse();
            contentFade.reverse();
        }
    }

    public boolean isActive() {
        // The threshold keeps the overlay drawing and taking clicks while the reversed slide runs
        // out; for example a slide value of 0.004 counts as closed.
        return open || slideAnim.getValue() > 0.005;
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    public void render(class_332 ctx, int panelX, int panelY, int panelW, int panelH,
                       int mx, int my) {
        if (!isActive() || mod == null) return;

        // Advance dot phases
        for (int i = 0; i < dotPhase.length; i++) {
            // Steps 0.022 rad per render call rather than by animation time, so one cycle takes
            // about 286 frames and its speed follows the frame rate.
            dotPhase[i] = (dotPhase[i] + 0.022) % (Math.PI * 2);
        }

        double slide   = slideAnim.getValue();
        double content = contentFade.getValue();
        int    alpha   = (int)(slide * 255);
        int    ca      = (int)(content * 255);

        ThemeColors c   = ThemeManager.getInstance().getActive();
        class_327   tr  = class_310.method_1551().field_1772;

        // Clips all drawing to the panel, including the icon halo and the flash; it must be paired
        // with disableScissor at the end of this method.
        RenderUtil.enableScissor(ctx, panelX, panelY, panelW, panelH);

        // ── Background ────────────────────────────────────────────────────────
        RenderUtil.drawShadow(ctx, panelX, panelY, panelW, panelH, 10);
        RenderUtil.fillRoundedRect(ctx, panelX, panelY, panelW, panelH, CORNER,
                RenderUtil.alphaMultiply(c.sidePanel(), slide * 0.98));

        // Subtle accent tint at top
        RenderUtil.fillGradientV(ctx, panelX + CORNER, panelY, panelW - CORNER * 2, panelH / 3,
                RenderUtil.alphaMultiply(c.accent(), slide * 0.07), 0x00000000);

        // Outer border
        RenderUtil.drawRoundedBorder(ctx, panelX, panelY, panelW, panelH, CORNER, 1,
                RenderUtil.alphaMultiply(c.accentBorder(), slide * 0.9));

        // ── Header ────────────────────────────────────────────────────────────
        int hdrA = RenderUtil.alphaMultiply(c.panelBackground(), slide * 0.92);
        // This rounded rect is CORNER taller than the header, and the plain fill below covers its
        // lower rounded corners, leaving a rounded top and a square bottom edge.
        RenderUtil.fillRoundedRect(ctx, panelX, panelY, panelW, HEADER_H + CORNER, CORNER, hdrA);
        ctx.method_25294(panelX, panelY + CORNER, panelX + panelW, panelY + HEADER_H + CORNER, hdrA);

        // Header accent line
        RenderUtil.fillGradientH(ctx, panelX + CORNER, panelY + HEADER_H - 1, panelW - CORNER * 2, 1,
                RenderUtil.alphaMultiply(c.accent(), slide),
                RenderUtil.alphaMultiply(c.accentBorder(), slide * 0.1));

        // Swaying, pulsing gear in header
        double gearAngle = gearSpin.getValue() * Math.PI * 2;
        // Swings between 0.44 and 1.0 and is used only as an alpha factor for the gear glyph, not
        // as a size.
        double gearScale = 0.72 + 0.28 * Math.sin(gearAngle);
        String gear      = "⚙";
        double gx        = Math.cos(gearAngle) * 0.7;
        ctx.method_51433(tr, gear, panelX + CORNER + (int)gx, panelY + (HEADER_H - LINE_H) / 2,
                RenderUtil.alphaMultiply(c.accent(), slide * gearScale), false);

        // Header title
        String htitle = mod.name();
        int    gearW  = tr.method_1727(gear);
        // Room for the title after three paddings, the gear width and 6 px; for example panelW 200
        // with gearW 8 gives 200 - 42 - 8 - 6 = 144.
        int    titleMax = panelW - PADDING * 3 - gearW - 6;
        // An over-long title is cut to titleMax - 3 pixels and gets an ellipsis appended.
        if (tr.method_1727(htitle) > titleMax)
            htitle = tr.method_27523(htitle, titleMax - 3) + "…";
        ctx.method_51433(tr, htitle,
                panelX + CORNER + gearW + 8,
                panelY + (HEADER_H - LINE_H) / 2,
                RenderUtil.alphaMultiply(c.textPrimary(), alpha), false);

        // ── Content body ──────────────────────────────────────────────────────
        int cy = panelY + HEADER_H + CORNER;

        // Large icon with pulsing halo
        int iconX = panelX + (panelW - ICON_SZ) / 2;
        // ps loops 0..1; the halo grows by up to 6 px on each side while its alpha falls, so ga
        // goes from 114 at ps 0 to 17 at ps 1 with slide 1.
        double ps = iconPulse.getValue();
        double pr = ps * 6;

        int ga = (int)(slide * (0.45 - ps * 0.38) * 255);
        // Skips the halo once its alpha is too low to matter.
        if (ga > 2) {
            RenderUtil.fillRoundedRect(ctx,
                    (int)(iconX - pr), (int)(cy - pr),
                    (int)(ICON_SZ + pr*2), (int)(ICON_SZ + pr*2),
                    ICON_SZ/2 + 5,
                    RenderUtil.alphaMultiply(c.accentGlow(), ga));
        }
        RenderUtil.fillRoundedRect(ctx, iconX, cy, ICON_SZ, ICON_SZ, ICON_SZ/2,
                RenderUtil.alphaMultiply(c.accentDim(), slide * 0.28));
        class_2960 tex = mod.getIconTexture();
        boolean texDrawn = false;
        if (tex != null) {
            texDrawn = RenderUtil.drawTexture(ctx, tex, iconX, cy, 0f, 0f, ICON_SZ, ICON_SZ, ICON_SZ, ICON_SZ);
        }
        // The letter fallback is used both when the mod has no texture and when drawTexture
        // returns false.
        if (!texDrawn) {
            String letter = mod.getIconLetter();
            int    lx     = iconX + (ICON_SZ - tr.method_1727(letter)) / 2;
            int    ly     = cy  + (ICON_SZ - LINE_H) / 2;
            // The same letter drawn 1 px down and right in translucent black acts as a drop shadow
            // under the accent-coloured copy.
            ctx.method_51433(tr, letter, lx + 1, ly + 1, RenderUtil.alphaMultiply(0xFF000000, slide * 0.3), false);
            ctx.method_51433(tr, letter, lx, ly, RenderUtil.alphaMultiply(c.accent(), alpha), false);
        }
        RenderUtil.drawRoundedBorder(ctx, iconX, cy, ICON_SZ, ICON_SZ, ICON_SZ/2, 1,
                RenderUtil.alphaMultiply(c.accentBorder(), slide * 0.8));

        cy += ICON_SZ + 14;

        // Mod name
        String modName = mod.name(); // full name
        // The body shows the full name centred, without the truncation applied to the header
        // title.
        ctx.method_51433(tr, modName,
                panelX + (panelW - tr.method_1727(modName)) / 2, cy,
                RenderUtil.alphaMultiply(c.textPrimary(), ca), false);
        cy += LINE_H + 3;

        // Version
        String ver = "v" + mod.version();
        ctx.method_51433(tr, ver,
                panelX + (panelW - tr.method_1727(ver)) / 2, cy,
                RenderUtil.alphaMultiply(c.textAccent(), (int)(content * 0.85 * 255)), false);
        cy += LINE_H + 14;

        // Shimmer divider
        cy = drawShimmerDivider(ctx, panelX, cy, panelW, c, slide);
        // The divider returns cy + 4, so the status block begins 18 px below the divider line.
        cy += 14;

        // Config status block
        if (hasConfig) {
            drawConfigAvailableBody(ctx, tr, panelX, cy, panelW, c, content);
        } else {
            drawNoConfigBody(ctx, tr, panelX, cy, panelW, c, content);
        }

        // ── Animated dots above the buttons ──────────────────────────────────
        int dotsY = panelY + panelH - CORNER - BTN_H*2 - 6 - 20;
        int midX  = panelX + panelW / 2;
        // Three 3 px dots 10 px apart, centred on midX; each bobs up to 3 px and its alpha moves
        // between 0 and 0.56 of content, and the phase offsets in dotPhase make them move in turn.
        for (int d = 0; d < 3; d++) {
            double phase = dotPhase[d];
            int    dx    = midX - 10 + d * 10;
            int    dy    = dotsY + (int)(Math.sin(phase) * 3);
            int    da    = (int)(content * (0.28 + 0.28 * Math.sin(phase)) * 255);
            RenderUtil.fillRoundedRect(ctx, dx - 1, dy - 1, 3, 3, 2,
                    RenderUtil.alphaMultiply(c.accent(), da));
        }

        // ── Launch flash effect ───────────────────────────────────────────────
        if (launchFlash > 0.005) {
            // Decays 0.055 per render, so a flash set to 1.0 is drawn for 19 frames before
            // reaching zero.
            launchFlash = Math.max(0, launchFlash - 0.055);
            RenderUtil.fillRoundedRect(ctx, panelX, panelY, panelW, panelH, CORNER,
                    RenderUtil.alphaMultiply(c.accent(), launchFlash * 0.22 * slide));
        }

        // ── Buttons ───────────────────────────────────────────────────────────
        int totalBtnH  = BTN_H * 2 + 6;
        // The two buttons and their 6 px gap sit CORNER above the panel bottom; dotsY uses the
        // same sum, so both must change together.
        int btnAreaY   = panelY + panelH - CORNER - totalBtnH;
        int btnX       = panelX + (panelW - BTN_W) / 2;

        // The buttons exist only after open() has been called.
        if (openConfigBtn != null) {
            openConfigBtn.setPosition(btnX, btnAreaY);
            openConfigBtn.render(ctx, mx, my);
        }
        if (backBtn != null) {
            backBtn.setPosition(btnX, btnAreaY + BTN_H + 6);
            backBtn.render(ctx, mx, my);
        }

        RenderUtil.disableScissor(ctx);
    }

    private void drawConfigAvailableBody(class_332 ctx, class_327 tr,
                                         int px, int cy, int panelW,
                                         ThemeColors c, double content) {
        // "Config Available" badge
        String badge = "✓ Config Available";
        int badgeW   = tr.method_1727(badge) + 14;
        int badgeX   = px + (panelW - badgeW) / 2;
        RenderUtil.fillRoundedRect(ctx, badgeX, cy, badgeW, 16, 5,
                RenderUtil.alphaMultiply(c.accent(), content * 0.25));
        RenderUtil.drawRoundedBorder(ctx, badgeX, cy, badgeW, 16, 5, 1,
                RenderUtil.alphaMultiply(c.accent(), content * 0.7));
        ctx.method_51433(tr, badge, badgeX + 7, cy + 4,
                RenderUtil.alphaMultiply(c.accent(), (int)(content * 0.9 * 255)), false);
        cy += 24;

        // Info text
        String[][] lines = {
            {"key", "ℹ Click Open Config to"},
            {"",    "configure this mod."},
            {"",    ""},
            {"key", "⏎ Press ESC in the config"},
            {"",    "to return here."},
        };
        // The first column picks the colour style and an empty second column gives a half-line
        // gap.
        drawInfoLines(ctx, tr, px, cy, panelW, c, content, lines);
    }

    private void drawNoConfigBody(class_332 ctx, class_327 tr,
                                  int px, int cy, int panelW,
                                  ThemeColors c, double content) {
        // "No config screen" badge — uses orange/warning colour
        int warnCol = RenderUtil.alphaMultiply(0xFFFF9900, (int)(content * 255)); // #FF9900 base

        String badge = "⚠ No Config Screen";
        int badgeW   = tr.method_1727(badge) + 14;
        int badgeX   = px + (panelW - badgeW) / 2;
        // The warning badge uses a fixed orange rather than a theme colour, so it looks the same
        // in every theme.
        RenderUtil.fillRoundedRect(ctx, badgeX, cy, badgeW, 16, 5,
                RenderUtil.alphaMultiply(0xFFFF9900, content * 0.18));
        RenderUtil.drawRoundedBorder(ctx, badgeX, cy, badgeW, 16, 5, 1, warnCol);
        ctx.method_51433(tr, badge, badgeX + 7, cy + 4, warnCol, false);
        cy += 24;

        String[][] lines = {
            {"",    "This mod doesn't have"},
            {"",    "a config screen."},
            {"",    ""},
            {"dim", "It may use an in-game"},
            {"dim", "settings menu, or a config"},
            {"dim", "file in .minecraft/config."},
        };
        drawInfoLines(ctx, tr, px, cy, panelW, c, content, lines);
    }

    private void drawInfoLines(class_332 ctx, class_327 tr,
                               int px, int cy, int panelW,
                               ThemeColors c, double content, String[][] lines) {
        // Text wraps to the panel width minus padding on both sides and is left-aligned at px +
        // PADDING.
        int maxW = panelW - PADDING * 2;
        for (String[] l : lines) {
            String line = l[1];
            String type = l[0];
            // An empty entry advances only LINE_H / 2, which is 4 px after integer division.
            if (line.isEmpty()) { cy += LINE_H / 2; continue; }
            // Any type other than "key" or "dim", including the empty string, falls back to the
            // secondary text colour.
            int col = switch (type) {
                case "key" -> RenderUtil.alphaMultiply(c.accent(), content * 0.88);
                case "dim" -> RenderUtil.alphaMultiply(c.textMuted(), content * 0.65);
                default    -> RenderUtil.alphaMultiply(c.textSecondary(), content * 0.72);
            };
            // Wrap
            String rem = line;
            while (!rem.isEmpty()) {
                // A line that fits is taken whole; otherwise findWrap returns at least 1
                // character, so each pass consumes text and the loop ends.
                int fits = tr.method_1727(rem) <= maxW ? rem.length() : findWrap(tr, rem, maxW);
                ctx.method_51433(tr, rem.substring(0, fits).trim(), px + PADDING, cy, col, false);
                // Trimming drops the spaces left at the break so the next wrapped line does not
                // start indented.
                rem = rem.substring(fits).trim();
                // Each drawn line advances 11 px; cy is local, so the caller gets no height back.
                cy += LINE_H + 2;
            }
        }
    }

    /**
     * Draws a faint 1 px base line, then brightens each pixel near the shimmer position sx (0..1
     * across the line); alpha is (1 - 6.5d) * 85 * slide, so at distance d = 0.1 with slide 1 it
     * is 29, and it reaches zero past about 0.154.
     */
    private int drawShimmerDivider(class_332 ctx, int px, int cy, int panelW,
                                   ThemeColors c, double slide) {
        double sx  = shimmer.getValue();
        int convX0 = px + PADDING, convX1 = px + panelW - PADDING, convW = convX1 - convX0;
        ctx.method_25294(convX0, cy, convX1, cy + 1,
                RenderUtil.alphaMultiply(c.panelBorder(), slide * 0.28));
        for (int i = 0; i < convW; i++) {
            double fc = (double) i / convW;
            double d  = Math.abs(fc - sx);
            // Measures distance around the ends, so the highlight leaving the right edge reappears
            // on the left.
            if (d > 0.5) d = 1.0 - d;
            int sa = (int)(Math.max(0.0, 1.0 - d * 6.5) * 85 * slide);
            // The accent's own alpha is replaced with sa while its RGB is kept.
            if (sa > 0) ctx.method_25294(convX0 + i, cy, convX0 + i + 1, cy + 1, (sa << 24) | (c.accent() & 0xFFFFFF));
        }
        return cy + 4;
    }

    /**
     * Adds up per-character widths and returns the index of the first character that overflows, at
     * least 1; for example with 6 px glyphs and maxW 10 it returns 1. Breaks ignore word
     * boundaries.
     */
    private int findWrap(class_327 tr, String s, int maxW) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += tr.method_1727(String.valueOf(s.charAt(i)));
            if (w > maxW) return Math.max(1, i);
        }
        return s.length();
    }

    // ── Events ────────────────────────────────────────────────────────────────

    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button (0) is handled, and only while the overlay is active or still
        // fading out.
        if (!isActive() || button != 0) return false;
        if (openConfigBtn != null && openConfigBtn.mouseClicked(mx, my, button)) return true;
        if (backBtn != null && backBtn.mouseClicked(mx, my, button)) return true;
        // Any left click that misses both buttons still returns true here, so it is consumed.
        return isActive(); // consume clicks while active
    }

    // ── Launch config ─────────────────────────────────────────────────────────

    private void launchConfig() {
        if (mod == null) return;
        class_310 mc = class_310.method_1551();
        class_437 config = null;
        // Any Throwable from the mod's screen factory is caught so the overlay keeps working; the
        // reporting call is wrapped too, so its own failure is ignored.
        try {
            config = mod.openConfigScreen(mc.field_1755);
        } catch (Throwable t) {
            // config screen failed
            try {
                mc.method_44714().method_44736(
                        class_2561.method_30163("[Prism] Config error for " + mod.id() + ": " + t.getMessage()), false);
            } catch (Throwable ignored) {}
        }

        // On success the flash is set and method_1507 is called with the config screen, using
        // field_1755 as the parent passed earlier.
        if (config != null) {
            // Trigger launch flash
            launchFlash = 1.0;
            // Navigate to config screen.
            mc.method_1507(config);
        } else {
            // A null result or an exception clears hasConfig and relabels and disables the button
            // until the next open() rebuilds it.
            hasConfig = false;
            if (openConfigBtn != null) {
                openConfigBtn.setEnabled(false);
                openConfigBtn.setLabel("⚠ Not Available");
            }
        }
    }
}
