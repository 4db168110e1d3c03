/*
 * Maps progress so most movement happens early: 0 gives 0, 1 gives 1, and 0.5 already gives
 * 0.96875.
 */
package com.lorrinor.otml.component.view;

import android.view.animation.Interpolator;

/* Quintic ease-out: (t - 1)^5 + 1. */
public final class DecelerateQuinticInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(final float input) {
        return (input - 1.0F)
                * (input - 1.0F)
                * (input - 1.0F)
                * (input - 1.0F)
                * (input - 1.0F)
            + 1.0F;
    }
}
