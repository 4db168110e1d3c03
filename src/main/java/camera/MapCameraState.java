package camera;

import java.util.HashMap;

/**
 * The ground overlays of a map model, by native overlay.
 */
public class MapCameraState {
    /**
     * Raw map, so keys and values carry no type and readers must cast them.
     */
    public final HashMap entries = new HashMap();
}
