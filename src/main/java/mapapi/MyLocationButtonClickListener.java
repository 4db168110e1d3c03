package mapapi;

import com.google.android.gms.maps.GoogleMap;

/**
 * Returning false from onMyLocationButtonClick keeps the map's own recentering on the user.
 */
public interface MyLocationButtonClickListener extends GoogleMap.OnMyLocationButtonClickListener {
}
