package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Touch listeners; kind tells them apart. Kind 1: a touch on a popup's content closes the popup.
 */
public final class DismissOnTouchListener implements View.OnTouchListener {

    public final Object target;
    public final int kind;

    public DismissOnTouchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (kind == 1) {
            // Dismisses on release, not on press, so the popup stays open until the finger lifts.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                ((PopupWindow) target).dismiss();
            }
            // Kind 1 consumes every touch, so nothing under the content sees it; other kinds
            // return false and let the touch pass.
            return true;
        }
        return false;
    }
}
