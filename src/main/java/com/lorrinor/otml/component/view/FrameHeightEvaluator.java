/*
 * Integer evaluator that also writes each interpolated value into the frame's layout-params
 * height, so a value animation resizes the CollapsableFrameLayout at every step.
 */
package com.lorrinor.otml.component.view;

import android.view.ViewGroup;

import com.nineoldandroids.animation.IntEvaluator;

public final class FrameHeightEvaluator extends IntEvaluator {
    public final CollapsableFrameLayout frame;

    public FrameHeightEvaluator(CollapsableFrameLayout target) { frame = target; }

    @Override
    public final Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        Integer result = super.evaluate(fraction,startValue,endValue);
        int delta = result;
        ViewGroup.LayoutParams lp = frame.getLayoutParams();
        lp.height = delta;
        frame.setLayoutParams(lp);
        return result;
    }
}
