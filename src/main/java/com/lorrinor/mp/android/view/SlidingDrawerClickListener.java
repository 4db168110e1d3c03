/*
 * Click handler for an MPSlidingDrawer that ignores clicks while the drawer is locked and
 * otherwise toggles it, animated or at once depending on the drawer's animate-on-click setting.
 */
package com.lorrinor.mp.android.view;

import android.view.View;

/**
 * 侧边抽屉单击监听器
 */
public final class SlidingDrawerClickListener implements View.OnClickListener {
    public final MPSlidingDrawer drawer;

    public SlidingDrawerClickListener(MPSlidingDrawer drawer) {
        super();
        this.drawer = drawer;
    }

    @Override
    public final void onClick(View view) {
        if (MPSlidingDrawer.isLocked(this.drawer)) {
            return;
        }
        if (MPSlidingDrawer.isAnimateOnClick(this.drawer)) {
            this.drawer.animateToggle();
            return;
        }
        this.drawer.toggle();
    }
}
