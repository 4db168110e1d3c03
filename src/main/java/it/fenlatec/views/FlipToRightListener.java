/*
 * Performs the same visibility swap for Flipper.flipToRight: when the out-rotation ends, the old
 * page is hidden and the new page is shown for the in phase.
 */
package it.fenlatec.views;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class FlipToRightListener extends AnimatorListenerAdapter {
    public final View fromView;
    public final View toView;

    public FlipToRightListener(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.fromView.setVisibility(View.INVISIBLE);
        this.toView.setVisibility(View.VISIBLE);
    }
}
