package com.lorrinor.mp.android.view;

/**
 * Told when an MPSlidingDrawer has opened.
 */
public interface OnDrawerOpenListener {
    /**
     * Called only when the state changes to open, not again for a drawer that is already open.
     */
    void onDrawerOpened();
}
