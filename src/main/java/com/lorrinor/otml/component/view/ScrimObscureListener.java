package com.lorrinor.otml.component.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener that shows the scrim of a ScrimLayout when an obscure animation starts.
 */
public final class ScrimObscureListener extends AnimatorListenerAdapter {

    public final ScrimLayout scrimLayout;

    public ScrimObscureListener(ScrimLayout scrimLayout) {
        this.scrimLayout = scrimLayout;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Shows the scrim as the obscure animation starts, so it blocks touches from then on.
        ScrimLayout.getScrimView(this.scrimLayout).setVisibility(View.VISIBLE);
    }
}
