package mapapi;

import com.google.android.gms.maps.GoogleMap;

/**
 * The view a map model belongs to; it follows the camera.
 */
public interface ExtendedMapView extends GoogleMap.OnCameraChangeListener {
}
