/*
 * Smooth-scrolls a ScrollView to the offset h0_2.I returns for the anchor and target, without
 * first checking whether it is already visible.
 */
package com.lorrinor.otml.util;

import android.view.View;
import android.widget.ScrollView;

import androidx.activity.h0_2;

public final class SmoothScrollRunnable implements Runnable {

    public final View anchor;
    public final View target;
    public final ScrollView scrollView;

    public SmoothScrollRunnable(View anchor, View target, ScrollView scrollView) {
        this.anchor = anchor;
        this.target = target;
        this.scrollView = scrollView;
    }

    /**
     * {@inheritDoc}
     */
    @Override public void run() {
        // Any exception is swallowed, so a failure leaves the scroll position unchanged and does
        // not crash the thread that runs this.
        try {
            int y = h0_2.I(anchor, target);
            scrollView.smoothScrollTo(0, y);
        } catch (Exception ignored) {
        }
    }

}
