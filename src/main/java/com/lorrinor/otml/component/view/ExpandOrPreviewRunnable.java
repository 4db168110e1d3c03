/*
 * Runnable with two actions picked by choice: 0 puts the target CollapsableLinearLayout into the
 * Expanding state, and any other value makes an OtmlBarcodePreviewView focus again.
 */
package com.lorrinor.otml.component.view;

import android.view.ViewGroup;

public final class ExpandOrPreviewRunnable implements Runnable {
    public final int action;
    public final ViewGroup target;

    public ExpandOrPreviewRunnable(ViewGroup v, int choice) {
        target = v;
        action = choice;
    }

    @Override
    public final void run() {
        switch ( action ) {
            case 0: {
                    CollapsableLinearLayout layout = (CollapsableLinearLayout)target;
                    CollapsableLinearLayout.setStatus(layout,CollapsableLinearLayout.State.Expanding);
                    // Requesting layout makes the layout measure itself again under the new
                    // Expanding state.
                    layout.requestLayout();
                }
                return;
            default:
                OtmlBarcodePreviewView view = (OtmlBarcodePreviewView)target;
                // Sends an empty message 0 to the autofocus handler, which focuses again.
                OtmlBarcodePreviewView.getAutoFocusHandler(view).sendEmptyMessage(0);
        }
    }
}
