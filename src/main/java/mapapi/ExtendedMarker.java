package mapapi;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.lorrinor.otml.component.DataSourceRef;

/**
 * A marker of the map model, which carries the data source it shows.
 */
public interface ExtendedMarker {
    void setComponent(DataSourceRef component);

    /**
     * Typed Object, so callers cast back to the DataSourceRef set earlier.
     */
    Object getComponent();

    void setIcon(BitmapDescriptor icon);

    LatLng getPosition();
}
