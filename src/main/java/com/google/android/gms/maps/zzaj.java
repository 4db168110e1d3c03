/*
 * Forwards Street View panorama location changes to the stored OnStreetViewPanoramaChangeListener,
 * passing each StreetViewPanoramaLocation object through unchanged, without wrapping it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbm;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

final class zzaj extends zzbm {
    final StreetViewPanorama.OnStreetViewPanoramaChangeListener zza;

    public zzaj(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaChangeListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaLocation location) {
        zza.onStreetViewPanoramaChange(location);
    }
}
