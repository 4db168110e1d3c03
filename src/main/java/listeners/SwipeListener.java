package listeners;

import com.lorrinor.otml.component.list.CellModel;

/**
 * Told when a list row is swiped open (left) or closed (right).
 */
public interface SwipeListener {
    /**
     * Both methods get the model of the swiped row, not its view.
     */
    void onSwipeLeft(CellModel cellData);

    void onSwipeRight(CellModel cellData);
}
