package selection;

import com.lorrinor.otml.component.Dismissable;

/**
 * A selection by index waiting for its view: run when the owner's view is ready, through close.
 */
public abstract class IndexedAction implements Dismissable {

    public final int targetIndex;
    public final int kind;
    public final Object owner;

    public IndexedAction(int targetIndex, int kind, Object owner) {
        this.targetIndex = targetIndex;
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Applies the selection; index is -1 on the first run, before the owner's own indices have
     * been applied.
     */
    public abstract void applySelectionIndex(int index);

    @Override
    public void close() {
        // Closing runs the selection rather than cancelling it; -1 marks this first run.
        applySelectionIndex(-1);
    }
}
