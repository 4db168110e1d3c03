/*
 * Forwards Street View taps to the stored OnStreetViewPanoramaClickListener; the tapped
 * StreetViewPanoramaOrientation passes straight through without being wrapped.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbo;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

final class zzal extends zzbo {
    final StreetViewPanorama.OnStreetViewPanoramaClickListener zza;

    public zzal(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaOrientation orientation) {
        zza.onStreetViewPanoramaClick(orientation);
    }
}
