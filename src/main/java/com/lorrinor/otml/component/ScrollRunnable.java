/*
 * Runnable that snaps the scroll view horizontally using the width of its button. With a measured
 * width of 200, a targetX of 120 (at least half, 100) scrolls to 200, while 80 scrolls to -200.
 */
package com.lorrinor.otml.component;

public final class ScrollRunnable implements Runnable {
    public final MyScrollView scrollView;
    public final int targetX;

    public ScrollRunnable(final MyScrollView scrollView, final int targetX) {
        this.scrollView = scrollView;
        this.targetX = targetX;
    }

    @Override
    public final void run() {
        scrollView.smoothScrollTo(targetX >= (
                        MyScrollView.getButton(scrollView).getMeasuredWidth() >> 1)
                        ?
                        MyScrollView.getButton(scrollView).getMeasuredWidth() :
                        -MyScrollView.getButton(scrollView).getMeasuredWidth()
                , 0);
    }
}
