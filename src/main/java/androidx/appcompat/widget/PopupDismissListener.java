package androidx.appcompat.widget;

import android.widget.PopupWindow;

import com.lorrinor.otml.component.view.PopupHelper;

/**
 * Popup dismiss listeners; kind tells them apart. Kind 1: the popup leaves its helper's open
 * windows.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final int kind;
    public final Object target;
    public final Object arg;

    public PopupDismissListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onDismiss() {
        // Only kind 1 acts; other kinds ignore the dismiss. arg must equal an entry of
        // openWindows, or nothing is removed.
        if (kind == 1) {
            ((PopupHelper) target).openWindows.remove(arg);
        }
    }
}
