/*
 * Holds a polygon's vertices and its ExtendedPolygonOptions; the constructor leaves polygon null,
 * and toString reports only the number of vertices.
 */
package com.lorrinor.otml.component;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import mapapi.ExtendedPolygon;
import mapapi.ExtendedPolygonOptions;

public final class PolygonBean {

    public final ArrayList<LatLng> vertices;
    public final ExtendedPolygonOptions polygonOptions;
    /**
     * The only field that is not final, so it can be assigned after construction.
     */
    public ExtendedPolygon polygon;

    public PolygonBean(ArrayList<LatLng> v, ExtendedPolygonOptions o) {
        vertices = v;
        polygonOptions = o;
    }

    @Override
    public final String toString() {
        return "PolygonBean [vertices=" + vertices.size() + ", polygonOptions=" + polygonOptions + ", polygon=" + polygon + "]";
    }
}
