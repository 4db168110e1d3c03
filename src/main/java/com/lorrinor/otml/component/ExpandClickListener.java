/*
 * Click listener holding a DynamicLinearContainerView; a click calls refresh(false) on the
 * component stored in that view's container field.
 */
package com.lorrinor.otml.component;

import android.view.View;

public final class ExpandClickListener
        implements View.OnClickListener {
    public final RefreshableContainerComponent.DynamicLinearContainerView container;

    public ExpandClickListener(final RefreshableContainerComponent.DynamicLinearContainerView container) {
        this.container = container;
    }

    /**
     * Refreshes the owner again, dropping the content it had.
     */
    @Override
    public final void onClick(View v) {
        container.container.refresh(false);
    }
}
