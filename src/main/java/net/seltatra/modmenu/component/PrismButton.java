/*
 * A clickable, animated button that its owner places each frame with setPosition before calling
 * render and mouseClicked, because hit testing uses the last stored x and y. render compares the
 * current hover with the previous frame, restarts or reverses hoverAnim on a change, and picks
 * colours by priority: disabled, then active, then accent, then plain, blended by hover progress.
 * mouseClicked accepts only left clicks inside an enabled button. It reports repeats within 200 ms
 * as handled without running onClick, restarts clickAnim and then runs the callback.
 */
package net.seltatra.modmenu.component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * Animated button with:
 * - Vertical "pop" on click
 * - Smooth colour blend on hover and active state
 * - Glow effect on hover
 * - Double-click debounce
 */
@Environment(EnvType.CLIENT)
public class PrismButton {

    private static final int CORNER = 7;
    // Font line height
    private static final int LINE_H = 9;

    /**
     * x and y stay 0 until the first setPosition call.
     */
    private int x, y, width, height;
    private String label;
    private boolean active;
    private boolean enabled = true;
    private boolean hovered;
    private boolean accent;           // "accent style" — e.g. "Open Config"
    private Runnable onClick;
    /**
     * Starts at 0, so the first click always passes the debounce.
     */
    private long lastClickTime;

    private final Animation hoverAnim;
    private final Animation clickAnim;

    public PrismButton(String label, int width, int height, AnimationManager am) {
        this.label  = label;
        this.width  = width;
        this.height = height;
        hoverAnim   = am.create(0.17, Animation.EasingType.EASE_OUT_CUBIC);
        clickAnim   = am.create(0.12, Animation.EasingType.EASE_OUT_CUBIC);
    }

    /**
     * Returns this so the style can be set in a chain.
     */
    public PrismButton accent()                    { accent = true; return this; }
    public void        setActive(boolean v)        { this.active = v; }
    public void        setLabel(String l)          { this.label = l; }
    public void        setPosition(int x, int y)   { this.x = x; this.y = y; }
    public void        setOnClick(Runnable r)      { onClick = r; }
    public void        setEnabled(boolean b)       { enabled = b; }

    public boolean isMouseOver(double mx, double my) {
        // Half-open bounds: the right and bottom edges are outside the button.
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }

    public void render(class_332 ctx, int mx, int my) {
        ThemeColors c  = ThemeManager.getInstance().getActive();
        class_327   tr = class_310.method_1551().field_1772;

        // Tick state changes
        boolean nowHov = enabled && isMouseOver(mx, my);
        // Acts only on a change, so hoverAnim is not restarted every frame while the cursor stays
        // over the button.
        if (nowHov != hovered) {
            hovered = nowHov;
            if (hovered) hoverAnim.restart(); else hoverAnim.reverse();
        }
        double hv  = hoverAnim.getValue();
        double cl  = clickAnim.getValue();

        // Click bounce: shrink a few pixels vertically then spring back
        int bounce = (int) Math.round(cl * (1.0 - cl) * 4);

        int by = y + bounce;
        // Shrinking by twice the bounce keeps the body centred on its normal position.
        int bh = height - bounce * 2;

        // ── Colours
        int bgBase, bgBot, border, textCol;
        // Disabled wins over active and accent, so a disabled accent button still looks dimmed.
        if (!enabled) {
            bgBase  = RenderUtil.alphaMultiply(c.buttonBackground(), 0.30f);
            bgBot   = bgBase;
            border  = RenderUtil.alphaMultiply(c.panelBorder(), 0.28f);
            textCol = RenderUtil.alphaMultiply(c.textMuted(), 0.45f);
        } else if (active) {
            bgBase  = RenderUtil.alphaMultiply(RenderUtil.lerpColor(c.accent(), c.accentBorder(), 0.25f), (float)(0.38 + hv * 0.15));
            bgBot   = RenderUtil.alphaMultiply(c.accentBorder(), (float)(0.42 + hv * 0.15));
            border  = c.accentBorder();
            textCol = c.textAccent();
        } else if (accent) {
            // The blend factor runs from 0.28 at rest to 0.60 when fully hovered.
            float t = (float)(0.28 + hv * 0.32);
            bgBase  = ThemeColors.blend(c.accentDim(), c.accent(), t);
            bgBot   = ThemeColors.blend(c.accentDim(), RenderUtil.lerpColor(c.accent(), c.accentBorder(), 0.3f), t);
            border  = ThemeColors.blend(c.panelBorder(), c.accentBorder(), (float)hv);
            textCol = c.textAccent();
        } else {
            // The blend factor runs from 0.15 at rest to 0.50 when fully hovered.
            float t = (float)(0.15 + hv * 0.35);
            bgBase  = ThemeColors.blend(c.buttonBackground(), c.buttonBackgroundHover(), t);
            bgBot   = ThemeColors.blend(RenderUtil.lerpColor(c.buttonBackground(), c.background(), 0.2f),
                                        c.buttonBackgroundHover(), t);
            border  = ThemeColors.blend(c.panelBorder(), c.accentBorder(), (float)(hv * 0.55));
            textCol = ThemeColors.blend(c.textSecondary(), c.textPrimary(), (float)hv);
        }

        // Drop shadow
        RenderUtil.drawShadow(ctx, x, by, width, bh, (int)(2 + hv * 2));

        // Body
        RenderUtil.fillRoundedRectGradientV(ctx, x, by, width, bh, CORNER, bgBase, bgBot);

        // Subtle inner sheen (top half)
        int sa = (int)(enabled ? (active ? 14 : 8.0 + 8.0 * hv) : 3);
        // The white top-half sheen has alpha 14 when active, 8 to 16 with hover when enabled and 3
        // when disabled.
        if (sa > 0) RenderUtil.fillRoundedRect(ctx, x, by, width, bh / 2, CORNER,
                (sa << 24) | 0xFFFFFF);

        // Border
        RenderUtil.drawRoundedBorder(ctx, x, by, width, bh, CORNER, 1, border);

        // Accent glow on hover
        if (hv > 0.04 && enabled) {
            // The glow is drawn only when hover progress is above 0.04 on an enabled button, and
            // its alpha scales up to about 71.
            int glowA = RenderUtil.alphaMultiply(c.accentGlow(), (int)(hv * 0.28 * 255));
            RenderUtil.drawGlow(ctx, x, by, width, bh, CORNER, glowA, 3);
        }

        // Label
        int tw = tr.method_1727(label);
        int tx = x + (width - tw) / 2;
        // The label is centred on the bounced body, so it moves with the click bounce.
        int ty = by + (bh - LINE_H) / 2;
        // Text shadow for legibility
        if (enabled) ctx.method_51433(tr, label, tx + 1, ty + 1, RenderUtil.alphaMultiply(0xFF000000, 0.22f), false);
        ctx.method_51433(tr, label, tx, ty, textCol, false);
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (!enabled || button != 0 || !isMouseOver(mx, my)) return false;
        long now = System.currentTimeMillis();
        // A repeat click inside 200 ms returns true so the owner treats it as handled, but onClick
        // does not run again.
        if (now - lastClickTime < 200) return true; // debounce
        lastClickTime = now;
        clickAnim.restart();
        if (onClick != null) onClick.run();
        return true;
    }
}
