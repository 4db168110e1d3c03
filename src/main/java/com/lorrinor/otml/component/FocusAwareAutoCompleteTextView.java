/*
 * Auto-complete text view whose focus search steps past one disabled view: if the next view found
 * is disabled, the search runs again from that view in the same direction, and that result is
 * returned unchecked, possibly null.
 */
package com.lorrinor.otml.component;

import android.content.Context;
import android.view.View;

public final class FocusAwareAutoCompleteTextView extends OtmlHintedTextfield.InstantAutoCompleteTextView {

    public FocusAwareAutoCompleteTextView(final Context context, final boolean instantMode) {
        super(context, instantMode);
    }

    @Override
    public final View focusSearch(final int direction) {
        View next = super.focusSearch(direction);
        if (next != null) {
            if (next.isEnabled()) {
                return next;
            }
            next = next.focusSearch(direction);
        }
        return next;
    }
}
