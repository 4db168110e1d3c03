/*
 * Forwards camera-move-start events, passing the int reason code through untouched to
 * onCameraMoveStarted.
 */
package com.google.android.gms.maps;

final class zzv extends com.google.android.gms.maps.internal.zzu {
    final GoogleMap.OnCameraMoveStartedListener zza;

    public zzv(GoogleMap map, GoogleMap.OnCameraMoveStartedListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(int i) {
        zza.onCameraMoveStarted(i);
    }
}
