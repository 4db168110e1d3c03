/*
 * Chained setters for zzfi$zzf, seeded from zzfi$zzf.zzb(). Each calls zzad() first, picks the
 * zzfi$zzf.zza overload by argument type (long or String), and returns this.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzf$zza extends zzix$zzb<zzfi$zzf, zzfi$zzf$zza> implements zzkl {
    private zzfi$zzf$zza() {
        super(zzfi$zzf.zzb());
    }

    public zzfi$zzf$zza(zzfh unused) {
        this();
    }

    public final zzfi$zzf$zza zza(long value) {
        zzad();
        zzfi$zzf.zza((zzfi$zzf) zza, value);
        return this;
    }

    public final zzfi$zzf$zza zza(String value) {
        zzad();
        zzfi$zzf.zza((zzfi$zzf) zza, value);
        return this;
    }
}
