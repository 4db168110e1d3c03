/*
 * Forwards each tapped map position to the stored GoogleMap.OnMapClickListener, passing the LatLng
 * through as received.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class zzz extends com.google.android.gms.maps.internal.zzam {
    final GoogleMap.OnMapClickListener zza;

    public zzz(GoogleMap map, GoogleMap.OnMapClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(LatLng latLng) {
        zza.onMapClick(latLng);
    }
}
