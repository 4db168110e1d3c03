/*
 * Wraps a map Polygon together with the PolygonManager that tracks it; equality, hashing and
 * toString delegate to the polygon.
 */
package app.map.overlay;

import mapapi.ExtendedPolygon;

import com.google.android.gms.maps.model.Polygon;

import polygons.PolygonManager;

public final class PolygonImpl implements ExtendedPolygon
{
    public Polygon polygon;
    public PolygonManager registry;

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PolygonImpl)) {
            return false;
        }
        final PolygonImpl other = (PolygonImpl) o;
        return this.polygon.equals(other.polygon);
    }

    @Override
    public final int hashCode() {
        return this.polygon.hashCode();
    }

    @Override
    public final void remove() {
        final PolygonManager registry = this.registry;
        final Polygon polygon = this.polygon;
        // The polygon is dropped from the registry's collection before it is removed from the map,
        // keeping the two in step.
        registry.polygons.remove(polygon);
        polygon.remove();
    }

    @Override
    public final void setVisible(final boolean b) {
        this.polygon.setVisible(b);
    }

    @Override
    public final String toString() {
        return this.polygon.toString();
    }
}
