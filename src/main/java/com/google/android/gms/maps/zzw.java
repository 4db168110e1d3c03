/*
 * Calls the stored OnCameraMoveListener's onCameraMove each time the no-argument zzb override
 * runs.
 */
package com.google.android.gms.maps;

final class zzw extends com.google.android.gms.maps.internal.zzs {
    final GoogleMap.OnCameraMoveListener zza;

    public zzw(GoogleMap map, GoogleMap.OnCameraMoveListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb() {
        zza.onCameraMove();
    }
}
