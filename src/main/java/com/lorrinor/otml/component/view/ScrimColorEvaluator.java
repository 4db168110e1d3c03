/*
 * Integer evaluator that shifts each interpolated value into the alpha byte of a black background,
 * so animating from 0 to 128 fades the scrim view to roughly half-opaque black.
 */
package com.lorrinor.otml.component.view;

import com.nineoldandroids.animation.IntEvaluator;

public final class ScrimColorEvaluator extends IntEvaluator {
    public final ScrimLayout scrim;

    public ScrimColorEvaluator(ScrimLayout reference) { scrim = reference; }

    @Override
    public final Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        Integer result = super.evaluate(fraction,startValue,endValue);
        // the evaluated value is the alpha of a black scrim
        int color = result  << 24;
        ScrimLayout.getScrimView(scrim).setBackgroundColor(color);
        return result;
    }
}
