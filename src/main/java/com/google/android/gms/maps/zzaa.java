/*
 * Forwards each long-press position to the stored GoogleMap.OnMapLongClickListener, passing the
 * LatLng through exactly as received, with no conversion.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class zzaa extends com.google.android.gms.maps.internal.zzaq {
    final GoogleMap.OnMapLongClickListener zza;

    public zzaa(GoogleMap map, GoogleMap.OnMapLongClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(LatLng latLng) {
        zza.onMapLongClick(latLng);
    }
}
