/*
 * Lets an app's GoogleMap.InfoWindowAdapter supply info-window views: each call wraps the delegate
 * in a Marker, asks the adapter for a view and returns that view inside an IObjectWrapper.
 */
package com.google.android.gms.maps;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.Marker;

final class zzf extends com.google.android.gms.maps.internal.zzh {
    final GoogleMap.InfoWindowAdapter zza;

    public zzf(GoogleMap map, GoogleMap.InfoWindowAdapter adapter) {
        super();
        zza = adapter;
    }

    /**
     * zzb asks only for the contents, through getInfoContents.
     */
    @Override
    public final IObjectWrapper zzb(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        return ObjectWrapper.wrap(zza.getInfoContents(marker));
    }

    /**
     * zzc asks for the whole window, through getInfoWindow.
     */
    @Override
    public final IObjectWrapper zzc(com.google.android.gms.internal.maps.zzad markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        return ObjectWrapper.wrap(zza.getInfoWindow(marker));
    }
}
