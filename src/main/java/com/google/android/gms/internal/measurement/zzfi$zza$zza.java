/*
 * Builds zzfi$zza values. Each one starts from the shared instance returned by zzfi$zza.zza(), and
 * the class declares no setters of its own.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zza$zza extends zzix$zzb<zzfi$zza, zzfi$zza$zza> implements zzkl {
    private zzfi$zza$zza() {
        super(zzfi$zza.zza());
    }

    public zzfi$zza$zza(zzfh unused) {
        this();
    }
}
