/*
 * Tracks a TrayComponent's hiding animation: trayState becomes 2 when it starts. When it ends, the
 * tray view is made INVISIBLE and trayState returns to 0.
 */
package com.lorrinor.otml.component;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class LoadingStateListener extends AnimatorListenerAdapter {
    public final TrayComponent owner;

    public LoadingStateListener(TrayComponent component) {
        this.owner = component;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.trayState = 2;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.trayView.setVisibility(View.INVISIBLE);
        this.owner.trayState = 0;
    }
}
