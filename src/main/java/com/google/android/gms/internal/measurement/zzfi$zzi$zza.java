/*
 * Builder for zzfi$zzi. It reads the list size and entries directly from the message in zza. It
 * adds entries built by zzfi$zzj$zza only after calling zzad().
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzi$zza extends zzix$zzb<zzfi$zzi, zzfi$zzi$zza> implements zzkl {
    private zzfi$zzi$zza() {
        super(zzfi$zzi.zzc());
    }

    public final int zza() {
        return ((zzfi$zzi) this.zza).zza();
    }

    public zzfi$zzi$zza(zzfh zzfh) {
        this();
    }

    public final zzfi$zzi$zza zza(zzfi$zzj$zza builder) {
        zzad();
        zzfi$zzi.zza((zzfi$zzi) this.zza, (zzfi$zzj) builder.zzab());
        return this;
    }

    public final zzfi$zzj zza(int index) {
        return ((zzfi$zzi) this.zza).zza(index);
    }
}
