package com.lorrinor.mp.android.view;

/**
 * Told when an MPSlidingDrawer has closed.
 */
public interface OnDrawerCloseListener {
    /**
     * Called only when the state changes to closed, not again for a drawer that is already closed.
     */
    void onDrawerClosed();
}
