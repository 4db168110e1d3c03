/*
 * Touch listener that starts the scroll view's scroller task when a finger lifts. It returns
 * false, so the view still handles every touch event itself.
 */
package com.lorrinor.otml.component;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final MyScrollView scrollView;

    public ScrollTouchListener(final MyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollView.startScrollerTask();
        }
        return false;
    }
}
