/*
 * Tracks elapsed seconds against a fixed duration and turns that into an eased progress value. The
 * control methods only set flags and elapsed time; the package-private tick, which
 * AnimationManager calls each frame with a capped delta and a speed multiplier, moves elapsed
 * forward or back and fires onComplete when a non-looping run reaches an end. getValue divides
 * elapsed by duration and hands the fraction to applyEasing, which prefers the custom operator
 * over the enum's Easing function.
 */
package net.seltatra.modmenu.animation;

import java.util.function.DoubleUnaryOperator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Time-based animation producing an eased 0–1 progress value.
 *
 * Usage:
 *   Animation anim = new Animation(0.25, Animation.EasingType.EASE_OUT_CUBIC).play();
 *   // each frame, after ticking:
 *   double value = anim.getValue(); // current eased progress
 */
@Environment(EnvType.CLIENT)
public class Animation {

    /* ── Type ─────────────────────────────────────────── */

    @Environment(EnvType.CLIENT)
    public enum EasingType {
        LINEAR,
        EASE_OUT_CUBIC,
        EASE_IN_CUBIC,
        EASE_IN_OUT_QUAD,
        EASE_OUT_QUINT,
        EASE_OUT_BACK,
        SMOOTH_STEP,
        EASE_OUT_ELASTIC,
        EASE_OUT_BOUNCE,
    }

    /* ── State ────────────────────────────────────────── */

    private final double durationSeconds;
    private final EasingType easingType;
    private final DoubleUnaryOperator customEasing;

    private double elapsed;
    private boolean playing;
    private boolean finished;
    /**
     * Neither constructor sets this, so it starts false; only restart clears it again, and play
     * keeps whatever direction was last chosen.
     */
    private boolean reversed;
    private boolean looping;

    private Runnable onComplete;

    /* ── Constructor ──────────────────────────────────── */

    public Animation(double durationSeconds, EasingType easingType) {
        // The 0.001 floor keeps the division in getValue and getRawProgress off zero, so their
        // durationSeconds > 0 branch always holds; a duration of 0 becomes 0.001 and finishes on
        // the first tick of any ordinary frame.
        this.durationSeconds = Math.max(0.001, durationSeconds);
        this.easingType      = easingType;
        this.customEasing    = null;
        this.elapsed         = 0.0;
        this.playing         = false;
        this.finished        = false;
    }

    public Animation(double durationSeconds, DoubleUnaryOperator customEasing) {
        this.durationSeconds = Math.max(0.001, durationSeconds);
        // This value is never read when customEasing is set, because applyEasing returns the
        // custom result first.
        this.easingType      = EasingType.LINEAR;
        this.customEasing    = customEasing;
        this.elapsed         = 0.0;
        this.playing         = false;
        this.finished        = false;
    }

    /* ── Control ──────────────────────────────────────── */

    public Animation play() { this.playing = true; this.finished = false; return this; }

    public Animation restart() {
        this.elapsed  = 0.0;
        this.finished = false;
        this.reversed = false;
        return play();
    }

    /**
     * Elapsed time is kept, so the run goes back from where it is: at 0.6 s of a 1 s animation it
     * takes 0.6 s at speed 1 to reach 0.
     */
    public Animation reverse() { this.reversed = true; this.playing = true; this.finished = false; return this; }

    public Animation pause()   { this.playing = false; return this; }

    public Animation setProgress(double t) {
        // Takes a 0–1 fraction and clamps it: with a 0.25 s duration, t = 1.5 gives 0.25 s and t =
        // -1 gives 0; playing and finished are left as they were.
        this.elapsed = Math.max(0, Math.min(durationSeconds, t * durationSeconds));
        return this;
    }

    public Animation setLooping(boolean loop) { this.looping = loop; return this; }

    public Animation onComplete(Runnable cb)  { this.onComplete = cb; return this; }

    /* ── Update ───────────────────────────────────────── */

    /**
     * Call every frame with delta time (seconds).
     *
     * @param deltaSeconds    real delta time
     * @param speedMultiplier multiplier from PrismConfig.getAnimationSpeedMultiplier()
     */
    void tick(double deltaSeconds, double speedMultiplier) {
        if (!playing || finished) return;

        // With a 0.016 s frame and multiplier 2, the animation advances 0.032 s.
        double effectiveDelta = deltaSeconds * speedMultiplier;

        if (reversed) {
            elapsed -= effectiveDelta;
            if (elapsed <= 0.0) {
                elapsed = 0.0;
                // Looping wraps to the far end and drops any overshoot past 0; onComplete never
                // runs while looping.
                if (looping) { elapsed = durationSeconds; }
                else { finished = true; playing = false; if (onComplete != null) onComplete.run(); }
            }
        } else {
            elapsed += effectiveDelta;
            if (elapsed >= durationSeconds) {
                // Clamping first means a finished forward run reports exactly 1.0 raw progress;
                // when looping, the overshoot past the end is dropped rather than carried into the
                // next cycle.
                elapsed = durationSeconds;
                if (looping) { elapsed = 0.0; }
                else { finished = true; playing = false; if (onComplete != null) onComplete.run(); }
            }
        }
    }

    /* ── Getters ──────────────────────────────────────── */

    /** The raw 0–1 progress (before easing). */
    public double getRawProgress() { return durationSeconds > 0 ? elapsed / durationSeconds : 1.0; }

    /** The eased 0–1 progress ready to interpolate values with. */
    public double getValue() {
        double t = durationSeconds > 0 ? elapsed / durationSeconds : 1.0;
        return applyEasing(t);
    }

    public boolean isPlaying()  { return playing; }
    public boolean isFinished() { return finished; }
    public boolean isReversed() { return reversed; }
    public double  getDuration(){ return durationSeconds; }

    /* ── Helpers ──────────────────────────────────────── */

    private double applyEasing(double t) {
        // The custom operator's result is returned unclamped, so it may leave the 0–1 range.
        if (customEasing != null) return customEasing.applyAsDouble(t);

        return switch (easingType) {
            case LINEAR          -> Easing.linear(t);
            case EASE_OUT_CUBIC  -> Easing.easeOutCubic(t);
            case EASE_IN_CUBIC   -> Easing.easeInCubic(t);
            case EASE_IN_OUT_QUAD -> Easing.easeInOutQuad(t);
            case EASE_OUT_QUINT  -> Easing.easeOutQuint(t);
            case EASE_OUT_BACK   -> Easing.easeOutBack(t);
            case SMOOTH_STEP     -> Easing.smoothStep(t);
            case EASE_OUT_ELASTIC -> Easing.easeOutElastic(t);
            case EASE_OUT_BOUNCE -> Easing.easeOutBounce(t);
        };
    }
}
