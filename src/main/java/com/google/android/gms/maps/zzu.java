/*
 * Forwards each CameraPosition to the stored OnCameraChangeListener unchanged, calling
 * onCameraChange once for every zzb call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

final class zzu extends com.google.android.gms.maps.internal.zzm {
    final com.google.android.gms.maps.GoogleMap.OnCameraChangeListener zza;

    public zzu(GoogleMap map, com.google.android.gms.maps.GoogleMap.OnCameraChangeListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(CameraPosition position) {
        zza.onCameraChange(position);
    }
}
