/*
 * MapView subclass that reports each measure pass to its owning OtmlMapView: after the normal
 * measurement, it marks the map view as measured and asks the owner to check whether the map is
 * ready.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.GoogleMapOptions;

public final class MeasuringMapView extends MapView {
    public final OtmlMapView mapView;

    public MeasuringMapView(OtmlMapView view, Context context, GoogleMapOptions opts) {
        super(context,opts);
        mapView = view;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        OtmlMapView.markMapViewMeasured(mapView);
        OtmlMapView.callEvaluateMapReady(mapView);
    }
}
