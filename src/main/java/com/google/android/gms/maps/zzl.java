/*
 * Passes location updates from a LocationSource into the internal callback held in zza, forwarding
 * each Location unchanged through its zzd method.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

final class zzl implements LocationSource.OnLocationChangedListener {
        final com.google.android.gms.maps.internal.zzaj zza;

        @Override
        public final void onLocationChanged(Location location) {
            // onLocationChanged declares no checked exceptions, so a RemoteException from zzd
            // cannot propagate as is.
            try {
                zza.zzd(location);
                return;
            } catch (RemoteException remoteexception) {
                // It is rethrown wrapped in the unchecked RuntimeRemoteException, keeping the
                // original as the cause.
                throw new RuntimeRemoteException(remoteexception);
            }
        }

        public zzl(zzt owner, com.google.android.gms.maps.internal.zzaj locationCallback) {
            zza = locationCallback;
        }
}
