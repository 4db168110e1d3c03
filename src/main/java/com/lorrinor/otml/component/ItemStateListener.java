/*
 * Records a TrayComponent's animation progress in trayState: 1 when the animation starts and 3
 * when it ends. A cancel sets 0 and then calls showTray on the tray.
 */
package com.lorrinor.otml.component;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class ItemStateListener extends AnimatorListenerAdapter {
    public final TrayComponent owner;

    public ItemStateListener(TrayComponent component) {
        this.owner = component;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.trayState = 1;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.trayState = 3;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.owner.trayState = 0;
        this.owner.showTray();
    }
}
