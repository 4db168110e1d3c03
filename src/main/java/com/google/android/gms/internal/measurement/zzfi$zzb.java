/*
 * Stores seven booleans and records in the int zze which ones were explicitly set, using one bit
 * per field, from 1 up to 64. Writes go from the builder zzfi$zzb$zza, through the public static
 * zza..zzg wrappers, into private setters that OR in the bit and store the value. The three layers
 * use different names for the same field, so trace a call through all of them before changing one.
 * The getters return only the booleans; none of them exposes zze.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzb extends zzix<zzfi$zzb, zzfi$zzb$zza> implements zzkl {
    private static volatile zzkw<zzfi$zzb> zzd;
    private static final zzfi$zzb zzc = new zzfi$zzb();
    private int zze;
    private boolean zzf;
    private boolean zzg;
    private boolean zzh;
    private boolean zzi;
    private boolean zzj;
    private boolean zzk;
    private boolean zzl;

    static {
        zzix.zza(zzfi$zzb.class, zzc);
    }

    private zzfi$zzb() {
    }

    public static zzfi$zzb$zza zza() {
        return (zzfi$zzb$zza) zzc.zzbx();
    }

    public static zzfi$zzb zzb() {
        return zzc;
    }

    /**
     * zzb() and zzc() both return the same shared instance, zzc.
     */
    public static zzfi$zzb zzc() {
        return zzc;
    }

    @Override
    public final Object zza(int operation, Object argument, Object extra) {
        switch (zzfh.zza[operation - 1]) {
            case 1:
                return new zzfi$zzb();
            case 2:
                return new zzfi$zzb$zza(null);
            case 3:
                {
                    Object[] objects = {"", "", "", "", "", "", "", ""};
                    return zzix.zza(zzc, "", objects);
                }
            case 4:
                return zzc;
            case 5:
                {
                    // Lazily creates the shared parser with double-checked locking.
                    zzkw<zzfi$zzb> parser = zzfi$zzb.zzd;
                    if (parser == null) {
                        zzkw lockedParser;
                        synchronized (zzfi$zzb.class) {
                            lockedParser = zzfi$zzb.zzd;
                            if (lockedParser == null) {
                                lockedParser = new zzix$zza<>(zzc);
                                zzfi$zzb.zzd = lockedParser;
                            }
                        }
                        return lockedParser;
                    }
                    return parser;
                }
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Getter names differ from field names: zzf() reads zzf, zzh() reads zzg, zzi() reads zzh,
     * zzj() reads zzi, zze() reads zzj, zzd() reads zzk, and zzg() reads zzl.
     */
    public final boolean zzf() {
        return this.zzf;
    }

    public final boolean zzh() {
        return this.zzg;
    }

    public final boolean zzi() {
        return this.zzh;
    }

    public final boolean zzj() {
        return this.zzi;
    }

    public final boolean zze() {
        return this.zzj;
    }

    public final boolean zzd() {
        return this.zzk;
    }

    public final boolean zzg() {
        return this.zzl;
    }

    /**
     * Each private setter ORs one distinct power of two into zze and then stores the value. The
     * bit stays set even when the value is false, so false is still recorded as set. Example:
     * zzc(false) on a fresh message leaves zze at 1 and zzf false.
     */
    private final void zzc(boolean value) {
        this.zze |= 1;
        this.zzf = value;
    }

    private final void zze(boolean value) {
        this.zze |= 2;
        this.zzg = value;
    }

    private final void zzf(boolean value) {
        this.zze |= 4;
        this.zzh = value;
    }

    private final void zzg(boolean value) {
        this.zze |= 8;
        this.zzi = value;
    }

    private final void zzb(boolean value) {
        this.zze |= 16;
        this.zzj = value;
    }

    private final void zza(boolean value) {
        this.zze |= 32;
        this.zzk = value;
    }

    private final void zzd(boolean value) {
        this.zze |= 64;
        this.zzl = value;
    }

    /**
     * The static wrappers called by the builder map as follows: zza to zzc (bit 1), zzb to zze
     * (bit 2), zzc to zzf (bit 4), zzd to zzg (bit 8), zze to zzb (bit 16), zzf to zza (bit 32),
     * and zzg to zzd (bit 64).
     */
    public static void zza(zzfi$zzb message, boolean value) {
        message.zzc(value);
    }

    public static void zzb(zzfi$zzb message, boolean value) {
        message.zze(value);
    }

    public static void zzc(zzfi$zzb message, boolean value) {
        message.zzf(value);
    }

    public static void zzd(zzfi$zzb message, boolean value) {
        message.zzg(value);
    }

    public static void zze(zzfi$zzb message, boolean value) {
        message.zzb(value);
    }

    public static void zzf(zzfi$zzb message, boolean value) {
        message.zza(value);
    }

    public static void zzg(zzfi$zzb message, boolean value) {
        message.zzd(value);
    }
}
