package net.seltatra.modmenu.animation;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.seltatra.modmenu.config.PrismConfig;

/**
 * Owns and drives a collection of Animation objects.
 *
 * Usage:
 *   AnimationManager manager = new AnimationManager();
 *   Animation fadeIn = manager.create(0.3, Animation.EasingType.EASE_OUT_CUBIC).play().setLooping(false);
 *
 *   // Each frame:
 *   manager.tick(deltaSeconds);
 *
 *   // Read values:
 *   double progress = fadeIn.getValue();
 */
@Environment(EnvType.CLIENT)
public class AnimationManager {

    private final List<Animation> animations = new ArrayList<>();

    /**
     * Create a new animation and register it.
     * The animation starts in a stopped state — call .play() to begin.
     */
    public Animation create(double durationSeconds, Animation.EasingType easingType) {
        Animation anim = new Animation(durationSeconds, easingType);
        // Kept and ticked until remove or clear is called. Finished animations stay in the list.
        animations.add(anim);
        return anim;
    }

    /**
     * Call once per frame. Reads PrismConfig animationEnabled /
     * animationSpeedMultiplier to decide whether animations should run.
     */
    public void tick(double deltaSeconds) {
        var cfg = PrismConfig.getInstance();

        // If animations are disabled, snap instantly (multiplier 100 = 100× speed = instant)
        double speedMult = cfg.isAnimationsEnabled() ? cfg.getAnimationSpeedMultiplier() : 100.0;

        // Caps the delta at 0.1s. A 0.5s stall therefore advances only 0.1s times the speed
        // multiplier.
        double safeDelta = Math.min(deltaSeconds, 0.1); // cap spike frames

        for (Animation anim : animations) {
            anim.tick(safeDelta, speedMult);
        }
    }

    /** Remove an animation from the manager (e.g. when a screen closes). */
    public void remove(Animation anim) {
        // Animation does not override equals, so this removes that exact instance.
        animations.remove(anim);
    }

    /** Remove all animations. */
    public void clear() {
        animations.clear();
    }

    /** Number of animations currently tracked. */
    public int size() {
        return animations.size();
    }
}
