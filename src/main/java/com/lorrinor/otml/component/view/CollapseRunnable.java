/*
 * Runnable that, when run, sets the given CollapsableLinearLayout to the Collapsing state; it
 * requests no layout itself.
 */
package com.lorrinor.otml.component.view;

public final class CollapseRunnable implements Runnable {
    public final CollapsableLinearLayout layout;

    public CollapseRunnable(CollapsableLinearLayout target) {
        layout = target;
    }

    @Override
    public final void run() {
        CollapsableLinearLayout.setStatus(layout, CollapsableLinearLayout.State.Collapsing);
    }
}
