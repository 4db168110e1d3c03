/*
 * Animator listener that Flipper.flipToLeft attaches to the out-rotation. When that rotation ends,
 * the old page becomes INVISIBLE and the new page VISIBLE, just before the in phase runs.
 */
package it.fenlatec.views;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class FlipToLeftListener extends AnimatorListenerAdapter {

    public final View fromView;
    public final View toView;

    public FlipToLeftListener(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // INVISIBLE keeps the hidden view's layout space.
        this.fromView.setVisibility(View.INVISIBLE);
        this.toView.setVisibility(View.VISIBLE);
    }
}
