/*
 * Relays circle clicks to the stored OnCircleClickListener, wrapping the incoming delegate in a
 * new Circle object on every call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;

final class zzn extends com.google.android.gms.maps.internal.zzw {
    final com.google.android.gms.maps.GoogleMap.OnCircleClickListener zza;

    public zzn(GoogleMap map, com.google.android.gms.maps.GoogleMap.OnCircleClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzl circleDelegate) {
        Circle circle = new Circle(circleDelegate);
        zza.onCircleClick(circle);
    }
}
