/*
 * Relays info-window clicks to the stored OnInfoWindowClickListener, wrapping each incoming
 * delegate in a new Marker object on every call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zzc extends com.google.android.gms.maps.internal.zzac {
    final GoogleMap.OnInfoWindowClickListener zza;

    public zzc(GoogleMap map, GoogleMap.OnInfoWindowClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        zza.onInfoWindowClick(marker);
    }
}
