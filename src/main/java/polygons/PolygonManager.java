package polygons;

import java.util.HashMap;

/**
 * The polygons of a map model, by native polygon, and the map they are on.
 */
public class PolygonManager {
    public final HashMap polygons = new HashMap();
    /**
     * Null until set; polygons is a raw, unchecked map.
     */
    public Object holder;
}
