package com.lorrinor.otml.util;

import android.view.View;

import androidx.appcompat.widget.p2;

import com.lorrinor.mp.android.view.FocusAwareView;

/**
 * Shows the keyboard on the first focus gain, then removes itself so it happens only once.
 */
public final class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener {

	public final p2 wrapper;

    public ShowKeyboardOnFocusListener(p2 w) {
        wrapper = w;
    }

    @Override
    public final void onFocusChange(View view, boolean focusGained)
    {
    	if(focusGained) {
            // Acts on the wrapped view, not the view passed in.
            KeyboardHelper.showKeyboard((View) wrapper.c);
            ((FocusAwareView) (View) wrapper.c).removeOnFocusChangeListener(ShowKeyboardOnFocusListener.this);
        }
    }
}
