/*
 * Forwards my-location button clicks to the stored listener and returns its boolean result
 * unchanged to the caller of zzb.
 */
package com.google.android.gms.maps;

final class zzh extends com.google.android.gms.maps.internal.zzay {
    final com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener zza;

    public zzh(GoogleMap map, com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final boolean zzb() {
        return zza.onMyLocationButtonClick();
    }
}
