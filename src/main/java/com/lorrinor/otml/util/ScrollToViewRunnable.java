/*
 * Scrolls a ScrollView only when the anchor lies outside the visible band. The offset y comes from
 * h0_2.I for the anchor and target and is used as a vertical scroll position. If the anchor is
 * below the band, it is brought to the bottom edge; if above, it is scrolled to the top edge.
 */
package com.lorrinor.otml.util;

import android.view.View;
import android.widget.ScrollView;

import androidx.activity.h0_2;

/**
 * Runnable that scrolls a scroll view so that a view becomes visible.
 */
public final class ScrollToViewRunnable implements Runnable {

    public final View anchor;
    public final View target;
    public final ScrollView scrollView;
    public final boolean smooth;

    public ScrollToViewRunnable(View anchor, View target, ScrollView scrollView, boolean smooth) {
        this.anchor = anchor;
        this.target = target;
        this.scrollView = scrollView;
        this.smooth = smooth;
    }

    /**
     * {@inheritDoc}
     */
    @Override public void run() {
        final int y = h0_2.I(anchor, target);
        final int scrollY = scrollView.getScrollY();
        // This is the largest y at which the whole anchor still fits, e.g. scrollY 100, height 500
        // and anchor 50 give 550.
        final int bottomScrollY = scrollY + scrollView.getHeight() - anchor.getHeight();
        if (y > bottomScrollY) {
            // With y = 700 in that example, s = 700 - 500 + 50 = 250, so the anchor ends at 750,
            // the new bottom edge. The min puts an anchor taller than the view at the top instead.
            final int s = y - scrollView.getHeight() + Math.min(anchor.getHeight(), scrollView.getHeight());
            if (smooth) {
                scrollView.smoothScrollTo(0, s);
            } else {
                scrollView.scrollTo(0, s);
            }
        } else if (y < scrollView.getScrollY()) {
            if (smooth) {
                scrollView.smoothScrollTo(0, y);
            } else {
                scrollView.scrollTo(0, y);
            }
        }
    }

}
