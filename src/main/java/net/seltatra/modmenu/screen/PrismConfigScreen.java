/*
 * A client-side settings panel that edits four options (animations on/off, animation speed,
 * background blur and theme) on local copies of the PrismConfig values. The edits reach the config
 * only through onSave, which writes them, saves, applies the theme and passes parent to
 * method_1507; Cancel and Escape pass parent without writing anything. method_25426 computes the
 * whole layout into fields, and both the render pass and the mouse handlers read those fields. The
 * mouse handlers rebuild the same row positions from the same scroll offset, so render order and
 * hit-testing order must stay in step. Scrolling, the fade-in and the footer buttons all advance
 * from the time step measured in method_25394.
 */
package net.seltatra.modmenu.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.component.PrismButton;
import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.scroll.ScrollHandler;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class PrismConfigScreen extends class_437 {

    // ── Layout constants ─────────────────────────────────────────────
    private static final int PANEL_W         = 460;
    /**
     * Layout sizes in pixels. For example, the content column is PANEL_W minus two PADs, the
     * scrollbar and its margin: 460 - 44 - 6 - 8 = 402.
     */
    private static final int HEADER_H        = 46;
    private static final int FOOTER_H        = 52;
    private static final int PAD             = 22;
    private static final int ROW_H           = 46;
    private static final int CORNER          = 12;
    private static final int TOG_W           = 48;
    private static final int TOG_H           = 24;
    private static final int SB_W            = 6;     // scrollbar width
    /**
     * The gap between the content column's right edge and the scrollbar column. With the values
     * above, content ends at px + 424 and sbX is px + 432.
     */
    private static final int SB_MARGIN       = 8;

    // ── State ────────────────────────────────────────────────────────
    private final class_437  parent;
    private final AnimationManager animMgr   = new AnimationManager();
    private final PrismConfig      config    = PrismConfig.getInstance();
    private final ScrollHandler    scroll    = new ScrollHandler();

    /**
     * Created and restarted in method_25426; every frame multiplies all panel colours by its
     * current value, so the panel fades in.
     */
    private Animation fadeAnim;

    private PrismButton saveButton;
    private PrismButton cancelButton;

    /**
     * Working copies of the config values, taken in the constructor; toggles, the slider and the
     * arrows change only these until onSave.
     */
    private boolean animEnabled;
    private float   animSpeed;
    private boolean blurEnabled;
    private String  theme;
    private final List<String> themes = new ArrayList<>();
    /**
     * Position of theme within themes; it falls back to 0 when the configured id is missing from
     * the list, while theme itself keeps its configured value until an arrow is clicked.
     */
    private int themeIndex;
    private boolean draggingSpeed;
    private boolean draggingScrollbar;
    /**
     * The mouse Y and scroll percent captured when a thumb drag starts; drag offsets are measured
     * from these rather than from each step.
     */
    private double  scrollbarDragStartY;
    private double  scrollbarDragStartScroll;

    /**
     * Reset in method_25426 so that the first frame after opening measures only a short interval.
     */
    private long lastRenderTime;

    // panel dims, set in method_25426
    private int panelH;
    /**
     * Derived in method_25426 from the screen fields; the render and input code assume
     * method_25426 has run before them.
     */
    private int px, py;
    private int contentX, contentW;
    private int contentY, contentH;
    private int sbX;
    /**
     * Full height of all rows, whether or not it fits; compared with contentH to decide how far
     * the content scrolls.
     */
    private int totalContentH;

    public PrismConfigScreen(class_437 parent) {
        super(class_2561.method_43471("prism-modmenu.config.title"));
        this.parent       = parent;
        // Each setting is copied once here, so reopening the screen starts again from the stored
        // config.
        this.animEnabled  = config.isAnimationsEnabled();
        this.animSpeed    = config.getAnimationSpeedMultiplier();
        this.blurEnabled  = config.isBlurBackground();
        this.theme        = config.getTheme();
    }

    // ── Init ─────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        // Rebuilds the list on every call so it does not gain duplicate entries, then finds the
        // current theme in it.
        themes.clear();
        themes.addAll(ThemeManager.getInstance().getAvailableThemeIdsSorted());
        themeIndex = themes.indexOf(theme);
        if (themeIndex < 0) themeIndex = 0;

        fadeAnim = animMgr.create(0.35, Animation.EasingType.EASE_OUT_CUBIC);
        fadeAnim.restart();

        // four rows plus 6px padding above and below
        totalContentH = ROW_H * 4 + 12;
        // Cap panel to screen height
        int maxContentH = Math.max(80, field_22790 - HEADER_H - FOOTER_H - 40);
        // The visible height is whichever is smaller, all rows or the space left on screen. For
        // example, with field_22790 = 300, maxContentH = max(80, 300 - 138) = 162, so contentH =
        // min(196, 162) = 162 and panelH = 46 + 162 + 52 = 260.
        contentH = Math.min(totalContentH, maxContentH);
        panelH   = HEADER_H + contentH + FOOTER_H;

        // Centres the panel; px and py anchor every other coordinate below.
        px = (field_22789 - PANEL_W) / 2;
        py = (field_22790 - panelH)  / 2;

        contentX = px + PAD;
        contentW = PANEL_W - PAD * 2 - SB_W - SB_MARGIN;
        contentY = py + HEADER_H;
        sbX      = px + PANEL_W - PAD - SB_W;

        // Gives the scroll handler both heights; when totalContentH fits inside contentH, the
        // scrollbar code below expects getMaxScroll to be 0.
        scroll.setContentSize(totalContentH, contentH);

        int bW = 90, bH = 26;
        // Vertically centres the 26-pixel buttons in the footer band below the content area.
        int bY  = py + HEADER_H + contentH + (FOOTER_H - bH) / 2;
        int cancel_x = px + PANEL_W - PAD - bW;
        // Cancel sits flush with the right padding, and Save sits one button width plus 8 pixels
        // to its left.
        int save_x   = cancel_x - bW - 8;

        saveButton   = new PrismButton("✓ Save",   bW, bH, animMgr).accent();
        cancelButton = new PrismButton("✕ Cancel", bW, bH, animMgr);
        saveButton.setPosition(save_x, bY);
        cancelButton.setPosition(cancel_x, bY);
        saveButton.setOnClick(this::onSave);
        // Leaves without touching config, so every edit made on this screen is dropped.
        cancelButton.setOnClick(() -> field_22787.method_1507(parent));

        lastRenderTime = System.nanoTime();
    }

    // ── Render ───────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        long now = System.nanoTime();
        // Seconds since the last frame, capped at 0.1, so a long stall (say 0.5 s) advances the
        // animations and scrolling by only 0.1 s.
        double ds = Math.min((now - lastRenderTime) / 1_000_000_000.0, 0.1);
        lastRenderTime = now;
        animMgr.tick(ds);
        scroll.tick(ds);

        ThemeColors t = ThemeManager.getInstance().getActive();
        double alpha = fadeAnim.getValue();

        // ── Backdrop dimming ──────────────────────────────────────
        ctx.method_25294(0, 0, field_22789, field_22790, RenderUtil.alphaMultiply(0xCC000000, alpha * 0.75));

        // ── Panel shadow + body ────────────────────────────────────
        RenderUtil.drawShadow(ctx, px, py, PANEL_W, panelH, 6);
        RenderUtil.fillRoundedRect(ctx, px, py, PANEL_W, panelH, CORNER,
                RenderUtil.alphaMultiply(t.sidePanel(), alpha));

        // ── Top accent strip ──────────────────────────────────────
        RenderUtil.fillGradientH(ctx, px + CORNER, py, PANEL_W - CORNER * 2, 2,
                RenderUtil.alphaMultiply(t.accent(), alpha * 0.8), 0);
        RenderUtil.drawRoundedBorder(ctx, px, py, PANEL_W, panelH, CORNER, 1,
                RenderUtil.alphaMultiply(t.panelBorder(), alpha));

        // ── Header ────────────────────────────────────────────────
        ctx.method_51433(field_22787.field_1772, "⚙  Prism Settings",
                px + PAD, py + 14,
                RenderUtil.alphaMultiply(t.textPrimary(), alpha), false);

        // Header divider
        RenderUtil.fillGradientH(ctx,
                px + PAD, py + HEADER_H - 4,
                PANEL_W - PAD * 2, 1,
                RenderUtil.alphaMultiply(t.accent(), alpha * 0.4),
                RenderUtil.alphaMultiply(t.panelBorder(), alpha * 0.2));

        // ── Footer divider ────────────────────────────────────────
        RenderUtil.fillGradientH(ctx,
                px + PAD, py + HEADER_H + contentH + 4,
                PANEL_W - PAD * 2, 1,
                RenderUtil.alphaMultiply(t.panelBorder(), alpha * 0.3), 0);

        // ── Scrollable content (scissored) ────────────────────────
        RenderUtil.enableScissor(ctx, contentX, contentY, contentW, contentH);
        // Rows are drawn shifted up by the scroll offset, plus 6 pixels of top padding; the
        // scissor hides whatever falls outside the content area.
        double scrollY = scroll.getRenderY();
        int rowY = contentY - (int) scrollY + 6;

        // Each row renderer returns the Y where the next row begins, one ROW_H further down;
        // method_25402 repeats this exact order and height.
        rowY = renderToggleRow(ctx, rowY, mx, my, alpha, t, "Animations",      animEnabled);
        rowY = renderSliderRow(ctx, rowY, mx, my, alpha, t, "Animation Speed", animSpeed, 0.1f, 3.0f);
        rowY = renderToggleRow(ctx, rowY, mx, my, alpha, t, "Background Blur", blurEnabled);
        renderThemeRow(ctx, rowY, mx, my, alpha, t);

        RenderUtil.disableScissor(ctx);

        // ── Scrollbar ─────────────────────────────────────────────
        if (scroll.getMaxScroll() > 0) {
            // The bar appears only when the rows are taller than the visible area.
            drawScrollbar(ctx, t, alpha, mx, my);
        }

        // ── Footer buttons ────────────────────────────────────────
        saveButton.render(ctx, mx, my);
        cancelButton.render(ctx, mx, my);
    }

    // ── Scrollbar ────────────────────────────────────────────────────

    private void drawScrollbar(class_332 ctx, ThemeColors t, double alpha, int mx, int my) {
        // The thumb height is the visible share of the track. If contentH = 162 and getMaxScroll
        // returned 34, then 162 * 162 / 196 ≈ 133.9, truncated to 133.
        int thumbH = (int)((double) contentH * contentH / (contentH + scroll.getMaxScroll()));
        // A floor of 24 keeps the thumb grabbable when the content is much taller than the view;
        // method_25402 and method_25403 use the same floor.
        thumbH = Math.max(24, thumbH);
        // The thumb moves over the track length not covered by itself, in proportion to the scroll
        // percent.
        int thumbY = contentY + (int)((contentH - thumbH) * scroll.getPercent());
        // The hover area is 2 pixels wider than the bar on each side, the same margin method_25402
        // uses for hit-testing.
        boolean hover = mx >= sbX - 2 && mx < sbX + SB_W + 2 && my >= thumbY && my < thumbY + thumbH;

        RenderUtil.fillRoundedRect(ctx, sbX, contentY, SB_W, contentH, SB_W / 2,
                RenderUtil.alphaMultiply(t.scrollbarTrack(), alpha * 0.45));
        RenderUtil.fillRoundedRect(ctx, sbX, thumbY, SB_W, thumbH, SB_W / 2,
                hover ? t.scrollbarThumbHover() : RenderUtil.alphaMultiply(t.scrollbarThumb(), alpha));
    }

    // ── Row renderers ────────────────────────────────────────────────

    private int renderToggleRow(class_332 ctx, int ry, int mx, int my, double alpha,
                                ThemeColors t, String label, boolean val) {
        // Centres the label vertically in the 46-pixel row, using field_2000 as the text height.
        int midY = ry + (ROW_H - field_22787.field_1772.field_2000) / 2;
        ctx.method_51433(field_22787.field_1772, label,
                contentX, midY,
                RenderUtil.alphaMultiply(t.textSecondary(), alpha), false);

        // The switch sits against the right edge of the content column; isInToggle tests the same
        // horizontal span.
        int tx = contentX + contentW - TOG_W;
        int ty = ry + (ROW_H - TOG_H) / 2;
        renderToggle(ctx, tx, ty, val, alpha, t);

        return ry + ROW_H;
    }

    private void renderToggle(class_332 ctx, int tx, int ty, boolean on, double alpha, ThemeColors t) {
        int track = on ? RenderUtil.alphaMultiply(t.accent(), alpha)
                       : RenderUtil.alphaMultiply(t.panelBorder(), alpha);
        RenderUtil.fillRoundedRect(ctx, tx, ty, TOG_W, TOG_H, TOG_H / 2, track);

        int knobSz = TOG_H - 4;
        // The knob is 20 pixels, TOG_H minus 4, with a 2-pixel inset. When on, kx = tx + 48 - 20 -
        // 2 = tx + 26; when off, kx = tx + 2.
        int kx = on ? (tx + TOG_W - knobSz - 2) : (tx + 2);
        RenderUtil.drawShadow(ctx, kx, ty + 2, knobSz, knobSz, 2);
        RenderUtil.fillRoundedRect(ctx, kx, ty + 2, knobSz, knobSz, knobSz / 2,
                RenderUtil.alphaMultiply(0xFFFFFFFF, alpha));
    }

    private int renderSliderRow(class_332 ctx, int ry, int mx, int my, double alpha,
                                ThemeColors t, String label, float val, float min, float max) {
        int midY = ry + (ROW_H - field_22787.field_1772.field_2000) / 2;
        ctx.method_51433(field_22787.field_1772, label,
                contentX, midY,
                RenderUtil.alphaMultiply(t.textSecondary(), alpha), false);

        // The value label is drawn first and the track is placed to its left, so the track's X
        // depends on how wide this text is.
        String vs   = String.format("%.1fx", val);
        int    valW = field_22787.field_1772.method_1727(vs) + 4;
        ctx.method_51433(field_22787.field_1772, vs,
                contentX + contentW - valW, midY,
                RenderUtil.alphaMultiply(t.textAccent(), alpha), false);

        int sliderW = 120, sliderH = 6;
        // The same formula appears in method_25402 and method_25403; all three must match or the
        // clicks will miss the drawn track.
        int sx = contentX + contentW - valW - sliderW - 10;
        int sy = ry + (ROW_H - sliderH) / 2;

        RenderUtil.fillRoundedRect(ctx, sx, sy, sliderW, sliderH, sliderH / 2,
                RenderUtil.alphaMultiply(t.panelBorder(), alpha));

        // Maps the value onto the track. Rendered with min 0.1 and max 3.0, a speed of 1.55 gives
        // pct = 0.5 and fillW = 60.
        float pct   = (val - min) / (max - min);
        int   fillW = (int)(sliderW * pct);
        // A zero-width fill is skipped, which happens at the minimum value.
        if (fillW > 0)
            RenderUtil.fillRoundedRect(ctx, sx, sy, fillW, sliderH, sliderH / 2,
                    RenderUtil.alphaMultiply(t.accent(), alpha));

        // The 14-pixel thumb is centred on the end of the fill.
        int thumbX = sx + fillW - 7;
        RenderUtil.drawShadow(ctx, thumbX, sy - 3, 14, sliderH + 6, 2);
        RenderUtil.fillRoundedRect(ctx, thumbX, sy - 3, 14, sliderH + 6, 6,
                RenderUtil.alphaMultiply(0xFFFFFFFF, alpha));

        return ry + ROW_H;
    }

    private int renderThemeRow(class_332 ctx, int ry, int mx, int my, double alpha, ThemeColors t) {
        int midY = ry + (ROW_H - field_22787.field_1772.field_2000) / 2;
        ctx.method_51433(field_22787.field_1772, "Theme",
                contentX, midY,
                RenderUtil.alphaMultiply(t.textSecondary(), alpha), false);

        int arrW = 18;
        // The right arrow sits against the column edge, and the left arrow sits 24 pixels (18 plus
        // a 6-pixel gap) further left; method_25402 uses the same offsets.
        int arrowRX = contentX + contentW - arrW;
        int arrowLX = arrowRX - arrW - 6;
        ctx.method_51433(field_22787.field_1772, "◄",
                arrowLX, midY, RenderUtil.alphaMultiply(t.textSecondary(), alpha), false);
        ctx.method_51433(field_22787.field_1772, "►",
                arrowRX, midY, RenderUtil.alphaMultiply(t.textSecondary(), alpha), false);

        // The chip grows with the theme name, 10 pixels of padding each side, and is placed to the
        // left of the arrows.
        int chipW = field_22787.field_1772.method_1727(theme) + 20;
        int chipX = arrowLX - chipW - 8;
        int chipY = ry + 13;
        RenderUtil.fillRoundedRect(ctx, chipX, chipY, chipW, 20, 8,
                RenderUtil.alphaMultiply(t.accentDim(), alpha * 0.6));
        ctx.method_51433(field_22787.field_1772, theme,
                chipX + 10, chipY + 5,
                RenderUtil.alphaMultiply(t.textAccent(), alpha), false);

        return ry + ROW_H;
    }

    // ── Input ────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Only button 0 is handled here; every other button goes straight to the superclass.
        if (btn != 0) return super.method_25402(mx, my, btn);
        if (saveButton.mouseClicked(mx, my, btn))   return true;
        if (cancelButton.mouseClicked(mx, my, btn)) return true;

        // Scrollbar drag / click
        if (scroll.getMaxScroll() > 0 && mx >= sbX - 2 && mx < sbX + SB_W + 2
                && my >= contentY && my < contentY + contentH) {
            // Recomputes the thumb as drawScrollbar does, but in doubles and without truncation.
            double thumbH = Math.max(24.0, (double) contentH * contentH / (contentH + scroll.getMaxScroll()));
            double thumbY = contentY + (contentH - thumbH) * scroll.getPercent();
            if (my >= thumbY && my < thumbY + thumbH) {
                draggingScrollbar         = true;
                scrollbarDragStartY       = my;
                scrollbarDragStartScroll  = scroll.getPercent();
            } else {
                // Jump to position
                scroll.setScrollPercent(Math.max(0, Math.min(1, (my - contentY - thumbH / 2.0) / (contentH - thumbH))));
            }
            return true;
        }

        // Clicks outside the visible content area never reach the rows, so rows scrolled out of
        // view cannot be toggled.
        if (mx < contentX || mx >= contentX + contentW || my < contentY || my >= contentY + contentH)
            return super.method_25402(mx, my, btn);

        double scrollY = scroll.getRenderY();
        int rowY = contentY - (int) scrollY + 6;

        // Only the switch's horizontal span toggles the value, not the whole row.
        if (my >= rowY && my < rowY + ROW_H && isInToggle(mx)) { animEnabled = !animEnabled; return true; }
        rowY += ROW_H;

        if (my >= rowY && my < rowY + ROW_H) {
            String vs   = String.format("%.1fx", animSpeed);
            int    valW = field_22787.field_1772.method_1727(vs) + 4;
            int    sw   = 120;
            int    sx   = contentX + contentW - valW - sw - 10;
            int    sy   = rowY + (ROW_H - 6) / 2;
            // The hit area reaches 6 pixels above and below the 6-pixel track, and both ends are
            // inclusive in X.
            if (mx >= sx && mx <= sx + sw && my >= sy - 6 && my <= sy + 12) {
                float pct = (float) Math.max(0, Math.min(1, (mx - sx) / sw));
                // Maps 0..1 onto 0.1..3.0, the range the slider is drawn with. A click 60 pixels
                // into the 120-pixel track gives 0.1 + 0.5 * 2.9 = 1.55.
                animSpeed = 0.1f + pct * 2.9f;
                draggingSpeed = true;
                return true;
            }
        }
        rowY += ROW_H;

        if (my >= rowY && my < rowY + ROW_H && isInToggle(mx)) { blurEnabled = !blurEnabled; return true; }
        rowY += ROW_H;

        if (my >= rowY && my < rowY + ROW_H) {
            int arrW    = 18;
            int arrowRX = contentX + contentW - arrW;
            int arrowLX = arrowRX - arrW - 6;
            if (mx >= arrowLX && mx < arrowLX + arrW) {
                // Adding the list size before the modulo keeps the index non-negative. With 3
                // themes, stepping left from 0 gives (0 - 1 + 3) % 3 = 2.
                themeIndex = (themeIndex - 1 + themes.size()) % themes.size();
                theme = themes.get(themeIndex); return true;
            }
            if (mx >= arrowRX && mx < arrowRX + arrW) {
                themeIndex = (themeIndex + 1) % themes.size();
                theme = themes.get(themeIndex); return true;
            }
        }

        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        // Recomputes sx from the current value's text width, the same way the render pass does, so
        // the pointer maps onto the track drawn this frame.
        if (draggingSpeed) {
            String vs   = String.format("%.1fx", animSpeed);
            int    valW = field_22787.field_1772.method_1727(vs) + 4;
            int    sw   = 120;
            int    sx   = contentX + contentW - valW - sw - 10;
            float  pct  = (float) Math.max(0, Math.min(1, (mx - sx) / sw));
            animSpeed = 0.1f + pct * 2.9f;
            return true;
        }
        if (draggingScrollbar && scroll.getMaxScroll() > 0) {
            double thumbH = Math.max(24.0, (double) contentH * contentH / (contentH + scroll.getMaxScroll()));
            double travel  = contentH - thumbH;
            if (travel > 0) {
                // The change in percent equals the pointer's movement divided by the thumb's
                // travel. With 29 pixels of travel, a 14.5-pixel drag adds 0.5.
                double pct = scrollbarDragStartScroll + (my - scrollbarDragStartY) / travel;
                scroll.setScrollPercent(Math.max(0, Math.min(1, pct)));
            }
            return true;
        }
        return super.method_25403(mx, my, btn, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int btn) {
        // Both drags end on any button release, wherever the pointer is.
        draggingSpeed     = false;
        draggingScrollbar = false;
        return super.method_25406(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // The wheel scrolls only while the pointer is over the content area; elsewhere the event
        // goes to the superclass.
        if (mx >= contentX && mx < contentX + contentW && my >= contentY && my < contentY + contentH) {
            scroll.onMouseScroll(vAmt);
            return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape returns to the parent screen without saving, like Cancel.
        if (key == GLFW.GLFW_KEY_ESCAPE) { field_22787.method_1507(parent); return true; }
        return super.method_25404(key, scan, mods);
    }

    private boolean isInToggle(double mx) {
        int tx = contentX + contentW - TOG_W;
        return mx >= tx && mx < tx + TOG_W;
    }

    /**
     * Writes all four working values and then saves. The theme manager is told to apply the theme
     * only after the config holds the new one, and the screen closes last.
     */
    private void onSave() {
        config.setAnimationsEnabled(animEnabled);
        config.setAnimationSpeedMultiplier(animSpeed);
        config.setBlurBackground(blurEnabled);
        config.setTheme(theme);
        config.save();
        ThemeManager.getInstance().applyConfigTheme();
        field_22787.method_1507(parent);
    }
}
