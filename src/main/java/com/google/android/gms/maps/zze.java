/*
 * Relays info-window closes to the stored OnInfoWindowCloseListener, wrapping each incoming
 * delegate in a new Marker object on every call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zze extends com.google.android.gms.maps.internal.zzae {
    final GoogleMap.OnInfoWindowCloseListener zza;

    public zze(GoogleMap map, GoogleMap.OnInfoWindowCloseListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        zza.onInfoWindowClose(marker);
    }
}
