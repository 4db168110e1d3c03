package markers;

import app.map.overlay.JournalStore;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A marker of the map model: the native marker once shown, or until then the map, the options
 * and the journal to create it with.
 */
public class MarkerRecord {
    /** False once the map has turned out not to support marker alpha. */
    public static boolean alphaSupported = true;

    /**
     * Null until shown; alphaSupported is static, so one failing map turns alpha off for all
     * records.
     */
    public Marker marker;
    public GoogleMap map;
    public MarkerOptions options;
    public JournalStore journal;
}
