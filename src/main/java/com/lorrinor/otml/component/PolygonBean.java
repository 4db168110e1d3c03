package com.lorrinor.otml.component;

import java.util.ArrayList;

/**
 * Holds polygon vertices and options. The polygon field is null until it is set.
 */
public final class PolygonBean {

    public final ArrayList vertices;
    public final maps.ExtendedPolygonOptions polygonOptions;
    public maps.ExtendedPolygon polygon;

    public PolygonBean(ArrayList v, maps.ExtendedPolygonOptions o) {
        vertices = v;
        polygonOptions = o;
    }

    @Override
    public final String toString() {
        // Prints only the vertex count instead of the whole list.
        return "PolygonBean [vertices=" + vertices.size() + ", polygonOptions=" + polygonOptions + ", polygon=" + polygon + "]";
    }
}
