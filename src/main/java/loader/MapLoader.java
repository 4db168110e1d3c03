package loader;

import java.util.HashMap;

/**
 * The tile overlays of a map model, by native overlay.
 */
public class MapLoader {
    /**
     * Raw HashMap: key and value types are unchecked, so readers cast.
     */
    public final HashMap entries = new HashMap();
}
