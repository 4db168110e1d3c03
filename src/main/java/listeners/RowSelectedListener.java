package listeners;

import android.view.View;

/**
 * Told when a list row view is selected.
 */
public interface RowSelectedListener {
    /**
     * Gets the row's view, unlike SwipeListener, which gets the cell model.
     */
    void onRowSelected(View rowView);
}
