package mapapi;

import com.google.android.gms.maps.GoogleMap;

/**
 * Only onMapClick(LatLng) from the Maps listener; this interface adds nothing.
 */
public interface MapClickListener extends GoogleMap.OnMapClickListener {
}
