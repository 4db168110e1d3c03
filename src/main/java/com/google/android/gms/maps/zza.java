/*
 * Bridges marker clicks to a GoogleMap.OnMarkerClickListener: each incoming delegate is wrapped in
 * a new Marker and handed to the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zza extends com.google.android.gms.maps.internal.zzau {
    final GoogleMap.OnMarkerClickListener zza;

    public zza(GoogleMap map, GoogleMap.OnMarkerClickListener listener) {
        super();
        zza = listener;
    }

    /**
     * The listener's boolean result is returned unchanged to the caller of zzb.
     */
    @Override
    public final boolean zzb(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        return zza.onMarkerClick(marker);
    }
}
