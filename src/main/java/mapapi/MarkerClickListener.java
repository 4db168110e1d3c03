package mapapi;

/**
 * Told when a marker of the map model is tapped; true when the tap was handled.
 */
public interface MarkerClickListener {
    /**
     * Gets the model's ExtendedMarker, not the native Marker.
     */
    boolean onMarkerClick(ExtendedMarker marker);
}
