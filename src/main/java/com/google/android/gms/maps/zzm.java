/*
 * Relays ground-overlay clicks to the stored OnGroundOverlayClickListener, wrapping the incoming
 * delegate in a new GroundOverlay object on every call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.GroundOverlay;

final class zzm extends com.google.android.gms.maps.internal.zzy {
    final com.google.android.gms.maps.GoogleMap.OnGroundOverlayClickListener zza;

    public zzm(GoogleMap map, com.google.android.gms.maps.GoogleMap.OnGroundOverlayClickListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzr overlayDelegate) {
        GroundOverlay overlay = new GroundOverlay(overlayDelegate);
        zza.onGroundOverlayClick(overlay);
    }
}
