package com.lorrinor.otml.component;

import animation.Animator2;
import animation.AnimatorListenerAdapter2;

/**
 * Updates the tray state: 1 while animating, 3 at the end and 0 on completion, then shows the
 * tray.
 */
public final class ItemStateListener extends AnimatorListenerAdapter2 {
    public final TrayComponent owner;

    public ItemStateListener(TrayComponent component) {
        this.owner = component;
    }

    @Override
    public void onAnimationStart(Animator2 animator) {
        this.owner.trayState = 1;
    }

    @Override
    public void onAnimationEnd(Animator2 animator) {
        this.owner.trayState = 3;
    }

    @Override
    public void onComplete() {
        // The state is reset before showTray so that showTray sees an idle tray.
        this.owner.trayState = 0;
        this.owner.showTray();
    }
}
