/*
 * Stateless curves: each result depends only on t, so one function can serve many animations at
 * once. Only easeOutElastic checks that t lies in 0..1; the others compute whatever t they get.
 */
package net.seltatra.modmenu.animation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Easing curves for {@link Animation}: each maps t in 0..1 to an eased progress, 0 at 0 and 1 at 1.
 */
@Environment(EnvType.CLIENT)
public final class Easing {
    private Easing() {}

    public static double linear(double t)        { return t; }
    public static double easeOutCubic(double t)  { return 1 - Math.pow(1 - t, 3); }
    public static double easeInCubic(double t)   { return t * t * t; }
    public static double easeInOutQuad(double t) { return t < 0.5 ? 2 * t * t : 1 - Math.pow(-2 * t + 2, 2) / 2; }
    public static double easeOutQuint(double t)  { return 1 - Math.pow(1 - t, 5); }
    public static double smoothStep(double t)    { return t * t * (3 - 2 * t); }

    /** Overshoots past 1 near the end, then settles back. */
    public static double easeOutBack(double t) {
        // At t = 0 this gives 1 - 2.70158 + 1.70158 = 0, and at t = 1 both powers vanish, leaving
        // 1.
        double c1 = 1.70158, c3 = c1 + 1;
        return 1 + c3 * Math.pow(t - 1, 3) + c1 * Math.pow(t - 1, 2);
    }

    public static double easeOutElastic(double t) {
        // The guards give exact endpoints, because the formula at t = 1 gives 1 + 0.5/1024, about
        // 1.0005, not 1.
        if (t <= 0) return 0;
        if (t >= 1) return 1;
        return Math.pow(2, -10 * t) * Math.sin((t * 10 - 0.75) * (2 * Math.PI / 3)) + 1;
    }

    public static double easeOutBounce(double t) {
        double n1 = 7.5625, d1 = 2.75;
        if (t < 1 / d1) return n1 * t * t;
        if (t < 2 / d1) return n1 * (t -= 1.5 / d1) * t + 0.75;
        if (t < 2.5 / d1) return n1 * (t -= 2.25 / d1) * t + 0.9375;
        // Each `t -=` shifts t before the second factor reads it, so every term is n1 times the
        // shifted t squared. At t = 1 this branch gives 7.5625 × (0.125/2.75)² + 0.984375 = 1.
        return n1 * (t -= 2.625 / d1) * t + 0.984375;
    }
}
