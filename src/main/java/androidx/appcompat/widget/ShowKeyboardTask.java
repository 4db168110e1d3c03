package androidx.appcompat.widget;

import android.view.View;

import com.lorrinor.mp.android.view.FocusAwareView;
import com.lorrinor.otml.util.ChainedFocusListener;
import com.lorrinor.otml.util.KeyboardHelper;
import com.lorrinor.otml.util.ShowKeyboardOnFocusListener;

/**
 * Shows the soft keyboard for the view c (kind 4): at once when the view has focus, else it asks
 * for focus and leaves a one-shot focus listener that shows the keyboard when focus arrives.
 */
public final class ShowKeyboardTask implements Runnable {

    public final Object c;
    public final int kind;

    public ShowKeyboardTask(Object view, int kind) {
        this.c = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                View view = (View) c;
                // With focus already there, no listener is added, so none is left behind.
                if (view.isFocused()) {
                    KeyboardHelper.showKeyboard(view);
                    return;
                }
                // FocusAwareView can hold several focus listeners. Other views have one slot that
                // setOnFocusChangeListener replaces, so the existing listener is handed to the
                // wrapper.
                if (view instanceof FocusAwareView) {
                    ((FocusAwareView) view).addOnFocusChangeListener(new ShowKeyboardOnFocusListener(this));
                } else {
                    view.setOnFocusChangeListener(new ChainedFocusListener(this, view.getOnFocusChangeListener()));
                }
                // The listener is in place before focus is requested, so focus that arrives at
                // once is still seen.
                view.requestFocus();
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
