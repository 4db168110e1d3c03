/*
 * Integer evaluator that writes each interpolated value into the linear layout's height and
 * requests layout, so the animation resizes the CollapsableLinearLayout step by step.
 */
package com.lorrinor.otml.component.view;

import com.nineoldandroids.animation.IntEvaluator;

public final class LayoutHeightEvaluator extends IntEvaluator {
    public final CollapsableLinearLayout layout;

    public LayoutHeightEvaluator(CollapsableLinearLayout inst) { layout = inst; }

    @Override
    public final Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        Integer result = super.evaluate(fraction,startValue,endValue);
        int delta = result;
        layout.getLayoutParams().height = delta;
        layout.requestLayout();
        return result;
    }
}
