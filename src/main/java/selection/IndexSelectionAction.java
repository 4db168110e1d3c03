package selection;

import com.lorrinor.otml.component.OpenTriggerTarget;

/**
 * Selects the choice at targetIndex in a selector.
 */
public final class IndexSelectionAction extends IndexedAction {

    /**
     * owner is typed OpenTriggerTarget here, so the cast in applySelectionIndex holds.
     */
    public IndexSelectionAction(int targetIndex, int kind, OpenTriggerTarget owner) {
        super(targetIndex, kind, owner);
    }

    @Override
    public void applySelectionIndex(int index) {
        ((OpenTriggerTarget) owner).selectIndex(targetIndex);
    }
}
