/*
 * Runnable with three actions chosen by choice, each casting target to a different type. 0 sets a
 * CollapsableLinearLayout to Collapsed and requests layout. 1 shows a CollapsableFrameLayout with
 * WRAP_CONTENT height. Any other value expects a SearchTextWatcher and pads the top of its Google
 * map by the height of the map view's top label.
 */
package com.lorrinor.otml.component.view;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;

import app.map.overlay.MapComponents;

public final class MultiTargetRunnable implements Runnable {
    public final int action;
    public final Object target;
    public MultiTargetRunnable(Object who, int choice) {
        action = choice;
        target = who;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                CollapsableLinearLayout layout = (CollapsableLinearLayout) target;
                CollapsableLinearLayout.setStatus(layout,CollapsableLinearLayout.State.Collapsed);
                layout.requestLayout();
                break;
            case 1:
                CollapsableFrameLayout frame = (CollapsableFrameLayout) target;
                frame.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = frame.getLayoutParams();
                lp.height = WRAP_CONTENT;
                frame.setLayoutParams(lp);
                break;
            default:
                OtmlMapView view = ((SearchTextWatcher)target).mapView;
                // SearchTextWatcher posts this action right after showing the label, so the
                // label's height is read from a later pass; if the map or the label is missing,
                // the padding stays as it was.
                if ( OtmlMapView.peekMap(view) != null && OtmlMapView.peekTopLabel(view) != null ) {
                    int topPadding = OtmlMapView.peekTopLabel(view).getHeight();
                    GoogleMap map = (GoogleMap) ((MapComponents) OtmlMapView.peekMap(view)).model.map;
                    map.setPadding(0,topPadding,0,0);
                }
                break;
        }
    }
}
