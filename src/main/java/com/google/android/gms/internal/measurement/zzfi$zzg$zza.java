/*
 * Builder for zzfi$zzg. Each mutator calls zzad() before touching the message held in zza, then
 * forwards to one static helper of zzfi$zzg and returns this for chaining. The method names do not
 * match the fields they change, so the mapping is noted on each method.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzg$zza extends zzix$zzb<zzfi$zzg, zzfi$zzg$zza> implements zzkl {
    private zzfi$zzg$zza() {
        super(zzfi$zzg.zzf());
    }

    public final int zza() {
        return ((zzfi$zzg) this.zza).zzc();
    }

    /**
     * Clears the double zzj and its bit 16, through zzfi$zzg.zzc and zzo.
     */
    public final zzfi$zzg$zza zzb() {
        zzad();
        zzfi$zzg.zzc((zzfi$zzg) this.zza);
        return this;
    }

    /**
     * Clears the long zzh and its bit 4, through zzfi$zzg.zzb and zzp.
     */
    public final zzfi$zzg$zza zzc() {
        zzad();
        zzfi$zzg.zzb((zzfi$zzg) this.zza);
        return this;
    }

    /**
     * Empties the nested list by replacing it, through zzq.
     */
    public final zzfi$zzg$zza zzd() {
        zzad();
        zzfi$zzg.zzd((zzfi$zzg) this.zza);
        return this;
    }

    /**
     * Resets the second string zzg to the default instance's value and clears bit 2, through zzr.
     */
    public final zzfi$zzg$zza zze() {
        zzad();
        zzfi$zzg.zza((zzfi$zzg) this.zza);
        return this;
    }

    public zzfi$zzg$zza(zzfh zzfh) {
        this();
    }

    public final zzfi$zzg$zza zza(Iterable<? extends zzfi$zzg> values) {
        zzad();
        zzfi$zzg.zza((zzfi$zzg) this.zza, values);
        return this;
    }

    /**
     * Sets the second string zzg and bit 2, while zza(String) sets the first string zzf and bit 1.
     */
    public final zzfi$zzg$zza zzb(String stringValue) {
        zzad();
        zzfi$zzg.zzb((zzfi$zzg) this.zza, stringValue);
        return this;
    }

    /**
     * Adds the message that builder.zzab() returns, not the builder itself.
     */
    public final zzfi$zzg$zza zza(zzfi$zzg$zza builder) {
        zzad();
        zzfi$zzg.zza((zzfi$zzg) this.zza, (zzfi$zzg) builder.zzab());
        return this;
    }

    public final zzfi$zzg$zza zza(double doubleValue) {
        zzad();
        zzfi$zzg.zza((zzfi$zzg) this.zza, doubleValue);
        return this;
    }

    public final zzfi$zzg$zza zza(long longValue) {
        zzad();
        zzfi$zzg.zza((zzfi$zzg) this.zza, longValue);
        return this;
    }

    public final zzfi$zzg$zza zza(String name) {
        zzad();
        zzfi$zzg.zza((zzfi$zzg) this.zza, name);
        return this;
    }
}
