package androidx.core.app;

import android.view.View;

import com.lorrinor.otml.util.ViewPredicate;

/**
 * Accepts the views that take clicks, the action views of a sliding panel's drag area.
 */
public final class ClickableViewFilter implements ViewPredicate<View> {

    @Override
    public boolean test(View view) {
        // Only the view's own clickable flag counts; its children are never looked at.
        return view.isClickable();
    }
}
