/*
 * Builder for zzfi$zzh, started from its default instance, with no mutators of its own.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzh$zza extends zzix$zzb<zzfi$zzh, zzfi$zzh$zza> implements zzkl {
    private zzfi$zzh$zza() {
        super(zzfi$zzh.zza());
    }

    public zzfi$zzh$zza(zzfh zzfh) {
        this();
    }
}
