/*
 * Click listener that toggles its container with true, notifies the container's listeners, then
 * hides the soft keyboard. The container's context must be an OtmlActivity, or the cast throws
 * ClassCastException.
 */
package com.lorrinor.otml.component.view;

import android.view.View;

import com.lorrinor.otml.OtmlActivity;

public final class CollapsableToggleClickListener implements View.OnClickListener {

    public final CollapsableContainerAbstract container;

    public CollapsableToggleClickListener(CollapsableContainerAbstract container) {
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        this.container.toggle(true);
        this.container.notifyListeners();
        androidx.activity.DimensionUtils.hideSoftKeyboard((OtmlActivity) this.container.getContext());
    }

}
