package androidx.biometric;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * ViewDragHelper callback whose vertical drag range does not depend on the dragged child.
 */
public abstract class DragHelperCallback extends ViewDragHelper.Callback {

    public final int kind;

    public DragHelperCallback(int kind) {
        this.kind = kind;
    }

    public int getViewVerticalDragRange() {
        return 0;
    }

    @Override
    public final int getViewVerticalDragRange(View child) {
        // Every child gets the same range. Subclasses override the no-argument form; the default 0
        // means no vertical drag range.
        return getViewVerticalDragRange();
    }
}
