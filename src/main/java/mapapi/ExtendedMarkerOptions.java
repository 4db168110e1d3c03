package mapapi;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The options of a marker to add to the map model.
 */
public class ExtendedMarkerOptions {
    /**
     * A fresh MarkerOptions per instance; set it up before the marker is added.
     */
    public final MarkerOptions options = new MarkerOptions();
}
