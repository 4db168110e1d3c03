/*
 * Forwards taps on the my-location marker to the stored OnMyLocationClickListener, passing the
 * Location object through as received.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.internal.zzbc;

final class zzi extends zzbc {
    final com.google.android.gms.maps.GoogleMap.OnMyLocationClickListener zza;

    public zzi(GoogleMap map, com.google.android.gms.maps.GoogleMap.OnMyLocationClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(Location location) {
        zza.onMyLocationClick(location);
    }
}
