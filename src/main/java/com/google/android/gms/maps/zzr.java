/*
 * Forwards point-of-interest taps to the stored OnPoiClickListener, passing each PointOfInterest
 * object through as received, without wrapping it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbe;
import com.google.android.gms.maps.model.PointOfInterest;

final class zzr extends zzbe {
    final GoogleMap.OnPoiClickListener zza;

    public zzr(GoogleMap map, GoogleMap.OnPoiClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(PointOfInterest pointOfInterest) {
        zza.onPoiClick(pointOfInterest);
    }
}
