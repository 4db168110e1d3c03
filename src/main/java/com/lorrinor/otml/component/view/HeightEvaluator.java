/*
 * Integer evaluator that also writes each interpolated value as the target's layout height, so
 * animating it resizes the view frame by frame. Fraction 0.25 from 0 to 200 sets 50. target must
 * be assigned before the animation starts.
 */
package com.lorrinor.otml.component.view;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.IntEvaluator;

public final class HeightEvaluator extends IntEvaluator {

    public SyncHeightMeasureLinearLayout target;

    @Override
    public final Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        Integer result = super.evaluate(fraction, startValue, endValue);
        int height = result;
        View view = this.target;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
        return result;
    }

}
