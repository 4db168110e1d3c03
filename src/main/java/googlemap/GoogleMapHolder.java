package googlemap;

/**
 * Holds the native map (a com.google.android.gms.maps.GoogleMap) of a map model.
 */
public class GoogleMapHolder {
    public Object map;
}
