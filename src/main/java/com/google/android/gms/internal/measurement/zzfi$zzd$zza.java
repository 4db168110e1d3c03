/*
 * Chained setters for zzfi$zzd; each calls zzad() first and returns this. Java picks the overload
 * by argument type, so zza(5) sets the int zzf (bit 1) and zza(5L) sets the long zzg (bit 2).
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzd$zza extends zzix$zzb<zzfi$zzd, zzfi$zzd$zza> implements zzkl {
    private zzfi$zzd$zza() {
        super(zzfi$zzd.zzd());
    }

    public zzfi$zzd$zza(zzfh unused) {
        this();
    }

    public final zzfi$zzd$zza zza(long value) {
        zzad();
        zzfi$zzd.zza((zzfi$zzd) zza, value);
        return this;
    }

    public final zzfi$zzd$zza zza(int value) {
        zzad();
        zzfi$zzd.zza((zzfi$zzd) zza, value);
        return this;
    }
}
