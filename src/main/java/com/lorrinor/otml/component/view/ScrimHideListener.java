/*
 * Ends a reveal animation by making the scrim view invisible, which turns ScrimLayout.isObscured
 * false and stops the scrim from being drawn over the layout.
 */
package com.lorrinor.otml.component.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class ScrimHideListener extends AnimatorListenerAdapter {

    public final ScrimLayout scrimLayout;

    public ScrimHideListener(ScrimLayout scrimLayout) {
        this.scrimLayout = scrimLayout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ScrimLayout.getScrimView(this.scrimLayout).setVisibility(View.INVISIBLE);
    }
}
