/*
 * Calls the stored OnCameraIdleListener's onCameraIdle each time the no-argument zzb override
 * runs.
 */
package com.google.android.gms.maps;

final class zzy extends com.google.android.gms.maps.internal.zzo {
    final GoogleMap.OnCameraIdleListener zza;

    public zzy(GoogleMap map, GoogleMap.OnCameraIdleListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb() {
        zza.onCameraIdle();
    }
}
