/*
 * Tints the touched view's background on each touch event; returning false leaves the event
 * unconsumed.
 */
package com.lorrinor.otml;

import android.view.MotionEvent;
import android.view.View;

public final class TintOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        v.setBackgroundColor(0x44111111);
        return false;
    }
}
