/*
 * Text watcher for a map search field. Empty text hides the map view's top label and clears the
 * map padding. Non-empty text shows the label and posts a MultiTargetRunnable, which pads the map
 * by the label's height after the label is laid out.
 */
package com.lorrinor.otml.component.view;

import android.text.Editable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.lorrinor.otml.component.internal.OtmlTextWatcher;

import app.map.overlay.MapComponents;

public final class SearchTextWatcher extends OtmlTextWatcher {
    public final OtmlMapView mapView;

    public SearchTextWatcher(OtmlMapView view) { mapView = view; }

    @Override
    public final void afterTextChanged_(Editable s) {
        if ( s.length() == 0 ) {
            OtmlMapView.peekTopLabel(mapView).setVisibility(View.GONE);
            GoogleMap map = (GoogleMap) ((MapComponents) OtmlMapView.peekMap(mapView)).model.map;
            map.setPadding(0,0,0,0);
         }
        else {
            OtmlMapView.peekTopLabel(mapView).setVisibility(View.VISIBLE);
            OtmlMapView.peekTopLabel(mapView).post(new MultiTargetRunnable(this,2));
        }
    }
}
