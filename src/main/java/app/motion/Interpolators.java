/*
 * Shared, stateless AndroidX interpolator instances: fast-out-slow-in, fast-out-linear-in and
 * linear-out-slow-in. Each is created once when the class loads and reused by reference.
 */
package app.motion;

import android.animation.TimeInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * The material curves that stand in for the platform's accelerate/decelerate interpolators.
 */
public final class Interpolators {
    public static final TimeInterpolator ACCELERATE_DECELERATE = new FastOutSlowInInterpolator();
    public static final TimeInterpolator ACCELERATE = new FastOutLinearInInterpolator();
    public static final TimeInterpolator DECELERATE = new LinearOutSlowInInterpolator();
}
