/*
 * A linear layout that keeps a checked flag and reports it to drawables as the selected state, so
 * state-list backgrounds follow it. Both toggle and setChecked go through the same change check.
 */
package com.lorrinor.otml.component.view;

import android.widget.Checkable;

import com.lorrinor.otml.component.ContainerComponent2;

public class CheckableLinearLayout extends PressedReactingLinearLayout implements Checkable {

    private boolean mChecked = false;

    private DragListenerMarker mOnCheckedChangeListener;

    private static final int[] SELECTED_STATE_SET = {
            android.R.attr.state_selected
    };

    public CheckableLinearLayout(ContainerComponent2 component) {
        super(component);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to add state_selected.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, SELECTED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a real change, so repeated calls with the same
        // value do no extra work.
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    public void setOnCheckedChangeListener(DragListenerMarker listener) {
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
