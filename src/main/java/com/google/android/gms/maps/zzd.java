/*
 * Relays info-window long presses to the stored OnInfoWindowLongClickListener, wrapping each
 * incoming delegate in a new Marker object on every call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zzd extends com.google.android.gms.maps.internal.zzag {
    final GoogleMap.OnInfoWindowLongClickListener zza;

    public zzd(GoogleMap map, GoogleMap.OnInfoWindowLongClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        zza.onInfoWindowLongClick(marker);
    }
}
