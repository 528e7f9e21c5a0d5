/*
 * Builds a per-property animation description from an animator resource or from a list of
 * animators. fromResource inflates the resource and turns it into a list: the children of an
 * AnimatorSet, or the single animator. It then passes that list to fromAnimators. fromAnimators
 * fills two maps keyed by property name: values holds each animator's PropertyValuesHolder array,
 * and timings holds an AnimationTiming with delay, duration, interpolator and repeat settings.
 * equals and hashCode use only the timings map.
 */
package app.motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public final class MotionSpec {
    /**
     * Maps property name to AnimationTiming; this is the only map that equals and hashCode look
     * at.
     */
    public final SimpleArrayMap timings;
    /**
     * Maps property name to a PropertyValuesHolder array; equals ignores it.
     */
    public final SimpleArrayMap values;

    public MotionSpec() {
        this.timings = new SimpleArrayMap();
        this.values = new SimpleArrayMap();
    }

    /**
     * Returns null when loading fails or yields no animator. Any exception is logged with the id
     * in hex and swallowed, including the IllegalArgumentException thrown by fromAnimators.
     */
    public static MotionSpec fromResource(Context context, int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            if (animator instanceof AnimatorSet) {
                // Only direct children are taken. A nested AnimatorSet among them is not an
                // ObjectAnimator, so the whole resource is rejected.
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator != null) {
                ArrayList<Animator> animatorList = new ArrayList<>();
                animatorList.add(animator);
                return fromAnimators(animatorList);
            }
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(id), e);
        }
        return null;
    }

    /**
     * If two animators target the same property, the later one in the list overwrites the earlier
     * one in both maps.
     */
    public static MotionSpec fromAnimators(ArrayList<Animator> animators) {
        MotionSpec motionSpec = new MotionSpec();
        int size = animators.size();
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String propertyName = objectAnimator.getPropertyName();
            PropertyValuesHolder[] values = objectAnimator.getValues();
            motionSpec.values.put(propertyName, values);
            String propertyName2 = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // A missing interpolator counts as accelerate-decelerate. The three standard types are
            // replaced by the shared instances in Interpolators, and any other interpolator is
            // kept as given.
            if ((interpolator instanceof AccelerateDecelerateInterpolator) || interpolator == null) {
                interpolator = Interpolators.ACCELERATE_DECELERATE;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = Interpolators.ACCELERATE;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = Interpolators.DECELERATE;
            }
            AnimationTiming motionTiming = new AnimationTiming(startDelay, duration, interpolator);
            // Repeat count and mode are not constructor arguments, so they are copied onto the
            // timing after it is built.
            motionTiming.repeatCount = objectAnimator.getRepeatCount();
            motionTiming.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(propertyName2, motionTiming);
        }
        return motionSpec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionSpec)) {
            return false;
        }
        MotionSpec motionSpec = (MotionSpec) obj;
        return this.timings.equals(motionSpec.timings);
    }

    @Override
    public final String toString() {
        // The identity hash in hex tells instances apart even when their timings are equal.
        return "\n" + MotionSpec.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }
}
