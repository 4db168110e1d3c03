package it.fenlatec;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The device's location service (a host): as Android does, it refuses a location request with a
 * SecurityException when the app holds neither location permission; Robolectric's own accepts it.
 * Named in robolectric.properties.
 */
@Implements(LocationManager.class)
public class LocationPermission extends ShadowLocationManager {

    @Implementation
    @Override
    protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        // Either permission is enough: the request is refused only when both the fine and the
        // coarse permission are missing, as on Android.
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("\"" + provider + "\" location provider requires ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission.");
        }
        // A permitted request goes on to Robolectric's own registration, so the listener still
        // receives the locations that the tests set.
        super.requestLocationUpdates(provider, minTime, minDistance, listener);
    }
}
