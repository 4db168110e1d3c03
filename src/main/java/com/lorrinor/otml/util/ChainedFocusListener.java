package com.lorrinor.otml.util;

import android.view.View;

import androidx.appcompat.widget.p2;

public final class ChainedFocusListener implements View.OnFocusChangeListener {

    public final View.OnFocusChangeListener nextListener;
    public final p2 wrapper;

    /**
     * The given listener may be null.
     */
    public ChainedFocusListener(p2 wrapper, View.OnFocusChangeListener onFocusChangeListener) {
        this.wrapper = wrapper;
        nextListener = onFocusChangeListener;
    }

    @Override
    public final void onFocusChange(View view, boolean focusGained)
    {
        if(nextListener != null) {
            nextListener.onFocusChange(view, focusGained);
        }
        ((View) this.wrapper.c).setOnFocusChangeListener(nextListener);
        if(focusGained) {
        	KeyboardHelper.showKeyboard((View) this.wrapper.c);
        }
    }
}
