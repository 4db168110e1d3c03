/*
 * On every animation frame, compares the tray's scrimLayout height with targetHeight and starts
 * the AnimatorSet when they differ. With a target of 300 and an actual height of 280 the set
 * starts, while 300 does nothing.
 */
package com.lorrinor.otml.component;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

public final class ViewHeightWatcher implements ValueAnimator.AnimatorUpdateListener {
    public final TrayComponent owner;
    public final int targetHeight;
    public final AnimatorSet callback;

    public ViewHeightWatcher(TrayComponent component, int height, AnimatorSet animatorSet) {
        this.owner = component;
        this.targetHeight = height;
        this.callback = animatorSet;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int realHeight = this.owner.scrimLayout.getHeight();
        if (this.targetHeight != realHeight) {
            this.callback.start();
        }
    }
}
