/*
 * Relays indoor-map events to an OnIndoorStateChangeListener: zzb reports a focus change and
 * carries no data, while zzc wraps its delegate in an IndoorBuilding for onIndoorLevelActivated.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.IndoorBuilding;

final class zzk extends com.google.android.gms.maps.internal.zzaa {
    final GoogleMap.OnIndoorStateChangeListener zza;

    public zzk(GoogleMap map, GoogleMap.OnIndoorStateChangeListener listener) {
        super();
        zza = listener;
    }

    @Override
    public final void zzb() {
        zza.onIndoorBuildingFocused();
    }

    @Override
    public final void zzc(com.google.android.gms.internal.maps.zzu buildingDelegate) {
        IndoorBuilding building = new IndoorBuilding(buildingDelegate);
        zza.onIndoorLevelActivated(building);
    }
}
