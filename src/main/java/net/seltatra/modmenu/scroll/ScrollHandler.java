package net.seltatra.modmenu.scroll;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Smooth scroll engine.
 *
 * Uses exponential damping so the approach toward the target is
 * independent of the frame rate.
 */
@Environment(EnvType.CLIENT)
public class ScrollHandler {

    /**
     * Scrolling one notch moves the target this many pixels. Positive amounts move the content
     * toward the top.
     */
    private static final double SCROLL_SPEED  = 40.0;   // px per scroll notch
    private static final double SMOOTH_SPEED  = 18.0;   // damping rate
    private static final double SNAP_THRESHOLD = 0.5;   // snap when < 0.5 px away

    private double targetY = 0.0;
    private double renderY = 0.0;
    private int    contentSize = 0;
    private int    viewSize    = 0;

    public void setContentSize(int contentSize, int viewSize) {
        this.contentSize = contentSize;
        this.viewSize    = viewSize;
        // If the content shrinks, this pulls the target back into range. renderY is not clamped
        // here and glides there on later ticks.
        clampTarget();
    }

    /**
     * Advance render toward target. Call once per frame with elapsed seconds.
     */
    public void tick(double deltaSeconds) {
        // At 60 fps a step covers 1 - e^(-18/60) ≈ 26% of the remaining gap, and at 30 fps about
        // 45%. Equal time gives equal progress.
        double diff = targetY - renderY;
        // The exponential step alone never lands exactly on the target, so within half a pixel it
        // snaps.
        if (Math.abs(diff) < SNAP_THRESHOLD) {
            renderY = targetY;
        } else {
            // Exponential approach toward the target.
            renderY += diff * (1.0 - Math.exp(-SMOOTH_SPEED * deltaSeconds));
        }
    }

    public void onMouseScroll(double amount) {
        targetY -= amount * SCROLL_SPEED;
        clampTarget();
    }

    /**
     * Both positions are set, so the jump is instant with no animation.
     */
    public void scrollToTop() { targetY = 0.0; renderY = 0.0; }

    /** Set scroll from a 0–1 fraction. */
    public void setScrollPercent(double pct) {
        pct = Math.max(0.0, Math.min(1.0, pct));
        targetY = pct * getMaxScroll();
        clampTarget();
    }

    public double getRenderY()  { return renderY; }
    /**
     * This is zero when the content fits, e.g. content 300 in a view of 400.
     */
    public int    getMaxScroll() { return Math.max(0, contentSize - viewSize); }
    public double getPercent() {
        int max = getMaxScroll();
        return max > 0 ? Math.max(0, Math.min(1, targetY / max)) : 0;
    }

    private void clampTarget() {
        targetY = Math.max(0, Math.min(getMaxScroll(), targetY));
    }
}
