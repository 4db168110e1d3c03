/*
 * Runnable that carries one of three deferred view tasks, chosen by kind, so a single class can be
 * posted to a view or handler. Kind 0 polls a HorizontalScrollViewImproved to detect when a fling
 * has stopped. Kind 1 applies a MapComponent's pending camera target once. Kind 2 just runs a
 * wrapped Runnable.
 */
package com.lorrinor.mp.android.view;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.lorrinor.otml.component.MapComponent;

/**
 * 视图可执行的封装器
 */
public final class ViewRunnableWrapper implements Runnable {
    /**
     * Selects what run does and how target is cast: 0 a HorizontalScrollViewImproved, 1 a
     * MapComponent, 2 a Runnable. A mismatched target throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ViewRunnableWrapper(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HorizontalScrollViewImproved v = (HorizontalScrollViewImproved) target;
                int position = v.getScrollX();
                // The fling flag must also be set; when the position moved, for example 120 now
                // against 80 before, the new position is recorded and the view's scroll checker is
                // posted again.
                if (HorizontalScrollViewImproved.readPreviousPosition(v) - position == 0 && HorizontalScrollViewImproved.readIsFling(v)) {
                    //previous position is same as current : position has not changed
                    //it means scroll has completed
                    HorizontalScrollViewImproved.finishFling(v);
                } else {
                    HorizontalScrollViewImproved.setPreviousPosition(v, v.getScrollX());
                    //check again after 200ms
                    v.postDelayed(HorizontalScrollViewImproved.readScrollChecker(v), 200);
                }
            }
                break;
            case 1: {
                MapComponent v = (MapComponent) target;
                // Pending center and zoom are applied in one camera animation and then set back to
                // null, so each request animates only once; a zoom with no center zooms around the
                // current center.
                if (v.centerLatitude != null && v.centerLongitude != null) {
                    LatLng latlng = new LatLng(v.centerLatitude, v.centerLongitude);
                    if (v.zoomLevel != null) {
                        v.mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, v.zoomLevel));
                        // Only the values just applied are cleared, so a zoom level is kept when
                        // only a center was pending.
                        v.centerLatitude = null;
                        v.centerLongitude = null;
                        v.zoomLevel = null;
                    } else {
                        v.mapView.animateCamera(CameraUpdateFactory.newLatLng(latlng));
                        v.centerLatitude = null;
                        v.centerLongitude = null;
                    }
                } else if (v.zoomLevel != null) {
                    v.mapView.animateCamera(CameraUpdateFactory.zoomTo(v.zoomLevel));
                    v.zoomLevel = null;
                }
            }
                break;
            case 2: {
                Runnable v = (Runnable) target;
                v.run();
            }
                break;
            // A kind outside 0 to 2 is accepted by the constructor and fails only here, when the
            // wrapper is run.
            default:
                throw new IllegalStateException("ViewRunnableWrapper kind " + kind);
        }
    }
}
