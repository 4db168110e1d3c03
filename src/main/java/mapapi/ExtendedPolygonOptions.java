package mapapi;

import com.google.android.gms.maps.model.PolygonOptions;
import com.lorrinor.otml.component.PolygonBean;

/**
 * The options of a polygon to add to the map model, with the polygon bean they were made for.
 */
public class ExtendedPolygonOptions {
    public final PolygonOptions options = new PolygonOptions();
    /**
     * Null until set; options starts as an empty PolygonOptions.
     */
    public PolygonBean bean;
}
