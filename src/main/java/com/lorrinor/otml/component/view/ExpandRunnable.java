/*
 * Runnable that marks a CollapsableLinearLayout as Expanded and requests layout so it is measured
 * again in that state.
 */
package com.lorrinor.otml.component.view;

public final class ExpandRunnable implements Runnable {
    public final CollapsableLinearLayout layout;

    public ExpandRunnable(CollapsableLinearLayout target) {
        layout = target;
    }

    @Override
    public final void run() {
        CollapsableLinearLayout.setStatus(layout,CollapsableLinearLayout.State.Expanded);
        layout.requestLayout();
    }
}
