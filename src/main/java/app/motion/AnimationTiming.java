/*
 * Value object for one property animation's timing. Delay and duration are fixed at construction,
 * while repeat count and mode stay mutable. equals, hashCode and toString compare the interpolator
 * by class only, so two instances of the same curve type count as equal.
 */
package app.motion;

import android.animation.TimeInterpolator;

/**
 * When and how one property animates. Two timings are equal when delay, duration, repeat
 * settings and the interpolator's class match.
 */
public final class AnimationTiming {
    public final long delay;
    public final long duration;
    public final TimeInterpolator interpolator;
    public int repeatCount;
    /**
     * The default of 1 equals ValueAnimator.RESTART, and repeatCount's default of 0 means the
     * animation plays once.
     */
    public int repeatMode = 1;

    public AnimationTiming(long delay, long duration, TimeInterpolator interpolator) {
        this.delay = delay;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnimationTiming)) {
            return false;
        }
        AnimationTiming other = (AnimationTiming) obj;
        // The mutable repeat fields are part of equality and the hash. Changing them after the
        // object is used as a hash set entry or map key makes it unfindable.
        return delay == other.delay && duration == other.duration && repeatCount == other.repeatCount
                && repeatMode == other.repeatMode && interpolator.getClass().equals(other.interpolator.getClass());
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(delay);
        result = 31 * result + Long.hashCode(duration);
        result = 31 * result + interpolator.getClass().hashCode();
        result = 31 * result + repeatCount;
        return 31 * result + repeatMode;
    }

    @Override
    public final String toString() {
        return "AnimationTiming{delay=" + delay + ", duration=" + duration + ", interpolator=" + interpolator.getClass()
                + ", repeatCount=" + repeatCount + ", repeatMode=" + repeatMode + "}";
    }
}
