/*
 * Chained setters for the seven booleans of zzfi$zzb. Each calls zzad(), passes the message held
 * in the inherited field zza to a static zzfi$zzb mutator, and returns this. The names do not line
 * up across layers: zzc(true) goes to zzfi$zzb.zza, which sets bit 1 and the field read back by
 * zzfi$zzb.zzf().
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzb$zza extends zzix$zzb<zzfi$zzb, zzfi$zzb$zza> implements zzkl {
    private zzfi$zzb$zza() {
        super(zzfi$zzb.zzb());
    }

    public zzfi$zzb$zza(zzfh unused) {
        this();
    }

    /**
     * Reaches the private setter zza, which sets bit 32 and the field zzk; zzfi$zzb.zzd() reads
     * that field back.
     */
    public final zzfi$zzb$zza zza(boolean value) {
        zzad();
        zzfi$zzb.zzf((zzfi$zzb) zza, value);
        return this;
    }

    public final zzfi$zzb$zza zzb(boolean value) {
        zzad();
        zzfi$zzb.zze((zzfi$zzb) zza, value);
        return this;
    }

    public final zzfi$zzb$zza zzc(boolean value) {
        zzad();
        zzfi$zzb.zza((zzfi$zzb) zza, value);
        return this;
    }

    public final zzfi$zzb$zza zzd(boolean value) {
        zzad();
        zzfi$zzb.zzg((zzfi$zzb) zza, value);
        return this;
    }

    public final zzfi$zzb$zza zze(boolean value) {
        zzad();
        zzfi$zzb.zzb((zzfi$zzb) zza, value);
        return this;
    }

    public final zzfi$zzb$zza zzf(boolean value) {
        zzad();
        zzfi$zzb.zzc((zzfi$zzb) zza, value);
        return this;
    }

    public final zzfi$zzb$zza zzg(boolean value) {
        zzad();
        zzfi$zzb.zzd((zzfi$zzb) zza, value);
        return this;
    }
}
