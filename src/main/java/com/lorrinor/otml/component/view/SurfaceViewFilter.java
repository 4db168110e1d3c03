/*
 * View predicate that accepts only SurfaceView and its subclasses; null and every other view fail
 * the instanceof test.
 */
package com.lorrinor.otml.component.view;

import android.view.SurfaceView;
import android.view.View;

import com.lorrinor.otml.util.ViewPredicate;

public final class SurfaceViewFilter implements ViewPredicate<View> {
    @Override
    public final boolean test(View v) {
        return ( v instanceof SurfaceView );
    }
}
