/*
 * Unwraps location updates carried in an IObjectWrapper and forwards them to the stored
 * OnMyLocationChangeListener.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.zzba;

final class zzg extends zzba {
    final com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener zza;

    public zzg(GoogleMap map, com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener listener) {
        super();
        zza = listener;
    }

    /**
     * The cast requires the wrapper to hold a Location; any other object type throws
     * ClassCastException before the listener runs.
     */
    @Override
    public final void zzb(IObjectWrapper wrapper) {
        Location location = (Location)ObjectWrapper.unwrap(wrapper);
        zza.onMyLocationChange(location);
    }
}
