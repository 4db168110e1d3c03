/*
 * Forwards Street View camera changes to the stored OnStreetViewPanoramaCameraChangeListener,
 * handing over each StreetViewPanoramaCamera exactly as it arrives, without wrapping it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbk;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

final class zzak extends zzbk {
    final StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener zza;

    public zzak(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaCamera camera) {
        zza.onStreetViewPanoramaCameraChange(camera);
    }
}
