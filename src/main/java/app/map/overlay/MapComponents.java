/*
 * Groups the per-map pieces that CacheHolder.onMapReady builds for one native map. Equality,
 * hashing and toString all delegate to model, so two instances wrapping the same GoogleMapHolder
 * compare equal.
 */
package app.map.overlay;

import mapapi.ExtendedMap;

import mapapi.ExtendedMapView;

import googlemap.GoogleMapHolder;

import camera.MapCameraState;

import polygons.PolygonManager;

import loader.MapLoader;

public final class MapComponents implements ExtendedMap
{
    public JournalStore manager;
    public MapCameraState iconSource;
    public java.util.ArrayList titleBar;
    public java.util.HashMap fragmentState;
    public MapLoader styleSet;
    public PolygonManager infoCache;
    public ExtendedMapView props;
    public GoogleMapHolder model;

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapComponents)) {
            return false;
        }
        final MapComponents other = (MapComponents) o;
        // Throws if model is null; onMapReady always sets it before use.
        return this.model.equals(other.model);
    }

    @Override
    public final int hashCode() {
        return this.model.hashCode();
    }

    @Override
    public final String toString() {
        return this.model.toString();
    }
}
