/*
 * Pending selection action for a SelectorComponent: it moves the spinner to the chosen index plus
 * promptRows, so choices line up behind a nothing-selected row.
 */
package com.lorrinor.otml.component;

import android.widget.Spinner;

import selection.IndexedAction;

public final class SpinnerSelectionListener extends IndexedAction {

    public final SelectorComponent owner;

    public SpinnerSelectionListener(SelectorComponent owner, int d) {
        super(d, 1, owner);
        this.owner = owner;
    }

    @Override
    public final void applySelectionIndex(int index) {
        Spinner sp = (Spinner)owner.getView();
        // The first -1 prefers selectedIndex, then currentIndex, then targetIndex; for example,
        // selectedIndex 2 behind a prompt row gives position 3. Only the first two of these
        // choices mark parameters changed.
        if(index == -1 && !owner.selectionPending) {
            owner.selectionPending = true;
            // first selection: prefer the selected index, then the current index
            if (owner.selectedIndex != -1) {
                sp.setSelection(owner.selectedIndex + owner.promptRows());
                owner.setOtmlParametersChanged();
            } else if (owner.currentIndex != -1) {
                sp.setSelection(owner.currentIndex + owner.promptRows());
                owner.setOtmlParametersChanged();
            } else {
                sp.setSelection(targetIndex + owner.promptRows());
            }
        } else {
            sp.setSelection(targetIndex + owner.promptRows());
        }
    }
}
