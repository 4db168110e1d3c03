package com.lorrinor.otml.util;

import android.view.View;

/**
 * A filter to determine if a view must be included.
 */
public interface ViewPredicate<T> {

    /**
     * Tests whether the specified view is accepted.
     * @param viewIn the view to test
     * @return if this view is accepted.
     */
    boolean test(View viewIn);

}
