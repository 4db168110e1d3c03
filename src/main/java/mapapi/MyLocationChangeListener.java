package mapapi;

import com.google.android.gms.maps.GoogleMap;

/**
 * Adds nothing to the Maps onMyLocationChange(Location) callback it extends.
 */
public interface MyLocationChangeListener extends GoogleMap.OnMyLocationChangeListener {
}
