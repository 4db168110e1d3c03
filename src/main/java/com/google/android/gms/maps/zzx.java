/*
 * Calls the stored OnCameraMoveCanceledListener's onCameraMoveCanceled each time the no-argument
 * zzb override runs.
 */
package com.google.android.gms.maps;

final class zzx extends com.google.android.gms.maps.internal.zzq {
    final GoogleMap.OnCameraMoveCanceledListener zza;

    public zzx(GoogleMap map, GoogleMap.OnCameraMoveCanceledListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb() {
        zza.onCameraMoveCanceled();
    }
}
