/*
 * Chained setters for zzfi$zzc. Each calls zzad() before writing to the message held in the
 * inherited field zza, then returns this.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzc$zza extends zzix$zzb<zzfi$zzc, zzfi$zzc$zza> implements zzkl {
    private zzfi$zzc$zza() {
        super(zzfi$zzc.zzc());
    }

    public zzfi$zzc$zza(zzfh unused) {
        this();
    }

    /**
     * Builds the given zzfi$zzl$zza with zzab() and stores the result in zzg (bit 2). The
     * zza(zzfi$zzl) overload below stores into zzh (bit 4) instead, so the two overloads fill
     * different fields.
     */
    public final zzfi$zzc$zza zza(zzfi$zzl$zza builder) {
        zzad();
        zzfi$zzc.zza((zzfi$zzc) zza, (zzfi$zzl) (zzix) builder.zzab());
        return this;
    }

    public final zzfi$zzc$zza zza(int value) {
        zzad();
        zzfi$zzc.zza((zzfi$zzc) zza, value);
        return this;
    }

    public final zzfi$zzc$zza zza(boolean value) {
        zzad();
        zzfi$zzc.zza((zzfi$zzc) zza, value);
        return this;
    }

    public final zzfi$zzc$zza zza(zzfi$zzl value) {
        zzad();
        zzfi$zzc.zzb((zzfi$zzc) zza, value);
        return this;
    }
}
