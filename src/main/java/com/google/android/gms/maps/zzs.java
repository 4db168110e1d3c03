/*
 * Relays map capability changes to the stored OnMapCapabilitiesChangedListener, wrapping each
 * incoming delegate in a new MapCapabilities object before calling onMapCapabilitiesChanged.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MapCapabilities;

final class zzs extends com.google.android.gms.maps.internal.zzak {
    final com.google.android.gms.maps.GoogleMap.OnMapCapabilitiesChangedListener zza;

    public zzs(GoogleMap map, com.google.android.gms.maps.GoogleMap.OnMapCapabilitiesChangedListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzaa capabilitiesDelegate) {
        MapCapabilities capabilities = new MapCapabilities(capabilitiesDelegate);
        zza.onMapCapabilitiesChanged(capabilities);
    }
}
