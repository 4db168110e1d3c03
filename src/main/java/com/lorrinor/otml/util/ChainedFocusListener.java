/*
 * One-shot focus listener: on the first focus change it forwards to the chained listener, puts
 * that listener on the view in its own place, and shows the keyboard if focus was gained.
 */
package com.lorrinor.otml.util;

import android.view.View;

import androidx.appcompat.widget.ShowKeyboardTask;

public final class ChainedFocusListener implements View.OnFocusChangeListener {

    public final View.OnFocusChangeListener nextListener;
    public final ShowKeyboardTask wrapper;

    public ChainedFocusListener(ShowKeyboardTask wrapper, View.OnFocusChangeListener onFocusChangeListener) {
        this.wrapper = wrapper;
        nextListener = onFocusChangeListener;
    }

    @Override
    public final void onFocusChange(View view, boolean focusGained)
    {
        // nextListener may be null, in which case the call is skipped and the view is left with no
        // focus listener.
        if(nextListener != null) {
            nextListener.onFocusChange(view, focusGained);
        }
        ((View) this.wrapper.c).setOnFocusChangeListener(nextListener);
        if(focusGained) {
        	KeyboardHelper.showKeyboard((View) this.wrapper.c);
        }
    }
}
