/*
 * Calls the stored OnMapLoadedCallback's onMapLoaded whenever the no-argument zzb override is
 * invoked.
 */
package com.google.android.gms.maps;

final class zzj extends com.google.android.gms.maps.internal.zzao {
    final GoogleMap.OnMapLoadedCallback zza;

    public zzj(GoogleMap map, GoogleMap.OnMapLoadedCallback callback) {
        super();
        zza = callback;
    }

    @Override
    public final void zzb() {
        zza.onMapLoaded();
    }
}
