/*
 * Relays polygon clicks to the stored OnPolygonClickListener, wrapping the incoming delegate in a
 * new Polygon object on every call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbg;
import com.google.android.gms.maps.model.Polygon;

final class zzo extends zzbg {
    final GoogleMap.OnPolygonClickListener zza;

    public zzo(GoogleMap map, GoogleMap.OnPolygonClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzag polygonDelegate) {
        Polygon polygon = new Polygon(polygonDelegate);
        zza.onPolygonClick(polygon);
    }
}
