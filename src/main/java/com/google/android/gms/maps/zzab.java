/*
 * Routes two completion signals to a GoogleMap.CancelableCallback: zzb calls onCancel and zzc
 * calls onFinish, so which override runs decides the outcome the callback sees.
 */
package com.google.android.gms.maps;

final class zzab extends com.google.android.gms.maps.internal.zzc {
    private final GoogleMap.CancelableCallback zza;

    public zzab(GoogleMap.CancelableCallback callback) {
        zza = callback;
    }

    @Override
    public final void zzb() {
        zza.onCancel();
    }

    @Override
    public final void zzc() {
        zza.onFinish();
    }
}
