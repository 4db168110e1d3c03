package com.lorrinor.otml.component;

import android.view.View;

public final class ExpandClickListener
        implements View.OnClickListener {
    public final OtmlDynamicLinearContainer.DynamicLinearContainerView container;

    public ExpandClickListener(final OtmlDynamicLinearContainer.DynamicLinearContainerView container) {
        this.container = container;
    }

    /**
     * Passes false to the owner's handleAction.
     */
    @Override
    public final void onClick(View v) {
        container.owner.handleAction(false);
    }
}
