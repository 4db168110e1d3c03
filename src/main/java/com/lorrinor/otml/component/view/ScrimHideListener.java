package com.lorrinor.otml.component.view;

import android.view.View;

import animation.Animator2;
import animation.AnimatorListenerAdapter2;

public final class ScrimHideListener extends AnimatorListenerAdapter2 {

    public final ScrimLayout scrimLayout;

    public ScrimHideListener(ScrimLayout scrimLayout) {
        this.scrimLayout = scrimLayout;
    }

    @Override
    public final void onAnimationEnd(Animator2 animation) {
        // Hides the scrim only after the reveal animation ends, so it keeps blocking touches until
        // then.
        ScrimLayout.getScrimView(this.scrimLayout).setVisibility(View.INVISIBLE);
    }
}
