package it.fenlatec;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Google Play services (a host): installed, enabled and up to date, as on a device
 * with the Play Store. The library's own check also wants the packages signed with Google's
 * certificate, which the packages that AppHost installs in Robolectric's package manager can't
 * carry; named in robolectric.properties, this shadow answers the check as such a device does.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, whatever the context, so no run can reach the app's paths for missing,
        // disabled or outdated Play services.
        return ConnectionResult.SUCCESS;
    }
}
