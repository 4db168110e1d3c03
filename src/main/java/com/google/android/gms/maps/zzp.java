/*
 * Relays polyline clicks to the stored OnPolylineClickListener, wrapping the incoming delegate in
 * a new Polyline object on every call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbi;
import com.google.android.gms.maps.model.Polyline;

final class zzp extends zzbi {
    final GoogleMap.OnPolylineClickListener zza;

    public zzp(GoogleMap map, GoogleMap.OnPolylineClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzaj polylineDelegate) {
        Polyline polyline = new Polyline(polylineDelegate);
        zza.onPolylineClick(polyline);
    }
}
