/*
 * Forwards Street View long presses to the stored OnStreetViewPanoramaLongClickListener; the
 * StreetViewPanoramaOrientation passes straight through without being wrapped.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbq;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

final class zzam extends zzbq {
    final StreetViewPanorama.OnStreetViewPanoramaLongClickListener zza;

    public zzam(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaLongClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaOrientation orientation) {
        zza.onStreetViewPanoramaLongClick(orientation);
    }
}
