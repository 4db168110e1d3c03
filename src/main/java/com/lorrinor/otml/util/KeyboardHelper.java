/*
 * Shows the soft keyboard for a view, and gives each instance its own SoftInputHandler.
 */
package com.lorrinor.otml.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelper {

    @SuppressLint("HandlerLeak")
    public final SoftInputHandler handler;

    public KeyboardHelper() {
        this.handler = new SoftInputHandler();
    }

    public static void showKeyboard(View f) {
        // If the input method manager refuses and the view's context is an Activity, the window is
        // switched to always show the soft input instead; outside an Activity nothing more is
        // done.
        if(((InputMethodManager)f.getContext().getSystemService("input_method")).showSoftInput(f, 0) || !(f.getContext() instanceof Activity)) {
            ;
        } else {
            ((Activity)f.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
