/*
 * Adapter data observer that rebuilds the LinearListView's children both on a change and on
 * invalidation, so the rows are redrawn from the adapter after either event.
 */
package com.lorrinor.otml.component.view;

import android.database.DataSetObserver;

public final class LinearListViewObserver extends DataSetObserver {
    public final LinearListView listView;

    public LinearListViewObserver(LinearListView view) { listView = view; }

    @Override
    public final void onChanged() {
        LinearListView.triggerSetupChildren(listView);
    }

    @Override
    public final void onInvalidated() {
        LinearListView.triggerSetupChildren(listView);
    }
}
