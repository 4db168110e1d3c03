package app.map.overlay;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import mapapi.MarkerClickListener;

/**
 * Passes a tap on a native marker to the listener as a tap on the map model's marker.
 */
public final class MarkerClickAdapter implements GoogleMap.OnMarkerClickListener {

    public final MapComponents map;
    public final MarkerClickListener listener;

    public MarkerClickAdapter(MapComponents map, MarkerClickListener listener) {
        this.map = map;
        this.listener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MarkerImpl markerImpl = map.manager.findByMarker(marker);
        // A marker with no model counterpart returns false, leaving the tap to the map's default
        // handling.
        return markerImpl != null && listener.onMarkerClick(markerImpl);
    }
}
