/*
 * Float evaluator that stores each interpolated value as the ring bar's animated angle and
 * invalidates the bar so it redraws at that angle, returning the value unchanged.
 */
package com.lorrinor.otml.component.view;

import android.animation.FloatEvaluator;

public final class RingProgressEvaluator extends FloatEvaluator {
    public final RingProgressBar bar;

    public RingProgressEvaluator(RingProgressBar target) { bar = target; }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {

        Float result = super.evaluate(fraction,startValue,endValue);
        float delta = result;
        RingProgressBar.setAnimatedAngle(bar, delta);
        bar.invalidate();

        return result;
    }
}
