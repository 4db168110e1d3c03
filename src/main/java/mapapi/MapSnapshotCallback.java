package mapapi;

import com.google.android.gms.maps.GoogleMap;

/**
 * Adds nothing to the Maps onSnapshotReady(Bitmap) callback it extends.
 */
public interface MapSnapshotCallback extends GoogleMap.SnapshotReadyCallback {
}
