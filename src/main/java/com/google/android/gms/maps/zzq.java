/*
 * Delivers map snapshots to a GoogleMap.SnapshotReadyCallback through two entry points: zzb
 * receives a Bitmap directly, while zzc receives one inside an IObjectWrapper and unwraps it
 * first.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.zzbv;

final class zzq extends zzbv {
    final GoogleMap.SnapshotReadyCallback zza;

    public zzq(GoogleMap map, GoogleMap.SnapshotReadyCallback callback) {
        super();
        zza = callback;
    }

    @Override
    public final void zzb(Bitmap bitmap) {
        zza.onSnapshotReady(bitmap);
    }

    /**
     * The cast needs the wrapper to hold a Bitmap; any other object throws ClassCastException.
     */
    @Override
    public final void zzc(IObjectWrapper wrapper) {
        Bitmap bitmap = (Bitmap)ObjectWrapper.unwrap(wrapper);
        zza.onSnapshotReady(bitmap);
    }
}
