/*
 * Relays marker drag events to a GoogleMap.OnMarkerDragListener; each of the three overrides wraps
 * the incoming delegate in a new Marker before calling the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zzb extends com.google.android.gms.maps.internal.zzaw {
    final GoogleMap.OnMarkerDragListener zza;

    public zzb(GoogleMap map, GoogleMap.OnMarkerDragListener listener) {
        super();
        zza = listener;
    }

    /**
     * zzb maps to onMarkerDrag, the per-move notification.
     */
    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        zza.onMarkerDrag(marker);
    }

    /**
     * zzc maps to onMarkerDragEnd.
     */
    @Override
    public final void zzc(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        zza.onMarkerDragEnd(marker);
    }

    /**
     * zzd maps to onMarkerDragStart, so the override order does not follow the event order.
     */
    @Override
    public final void zzd(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        zza.onMarkerDragStart(marker);
    }
}
