/*
 * Focus listener that shows the keyboard for the view obtained from the wrapper the first time
 * that view gains focus, then unregisters itself; focus loss is ignored.
 */
package com.lorrinor.otml.util;

import android.view.View;

import androidx.appcompat.widget.ShowKeyboardTask;

import com.lorrinor.mp.android.view.FocusAwareView;

public final class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener {

	public final ShowKeyboardTask wrapper;

    public ShowKeyboardOnFocusListener(ShowKeyboardTask w) {
        wrapper = w;
    }

    @Override
    public final void onFocusChange(View view, boolean focusGained)
    {
    	if(focusGained) {
            // The view from the wrapper must be a FocusAwareView, or the cast made for the removal
            // throws.
            KeyboardHelper.showKeyboard((View) wrapper.c);
            ((FocusAwareView) (View) wrapper.c).removeOnFocusChangeListener(ShowKeyboardOnFocusListener.this);
        }
    }
}
