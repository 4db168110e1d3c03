/*
 * Holds an int zzf and a long zzg, with presence bits 1 and 2 in zze. The builder zzfi$zzd$zza
 * reaches the private setters through static zza overloads, chosen by the value's type. zzf() and
 * zze() report the bits. zza() and zzb() return the stored values, which read as 0 while unset.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzd extends zzix<zzfi$zzd, zzfi$zzd$zza> implements zzkl {
    private static volatile zzkw<zzfi$zzd> zzd;
    private static final zzfi$zzd zzc = new zzfi$zzd();
    private int zze;
    private int zzf;
    private long zzg;

    static {
        zzix.zza(zzfi$zzd.class, zzc);
    }

    private zzfi$zzd() {
    }

    public static zzfi$zzd$zza zzc() {
        return (zzfi$zzd$zza) zzc.zzbx();
    }

    public static zzfi$zzd zzd() {
        return zzc;
    }

    @Override
    public final Object zza(int operation, Object argument, Object extra) {
        switch (zzfh.zza[operation - 1]) {
            case 1:
                return new zzfi$zzd();
            case 2:
                return new zzfi$zzd$zza(null);
            case 3:
                {
                    Object[] objects = {"", "", ""};
                    return zzix.zza(zzc, "", objects);
                }
            case 4:
                return zzc;
            case 5:
                {
                    // Lazily creates the shared parser with double-checked locking.
                    zzkw<zzfi$zzd> parser = zzd;
                    if (parser == null) {
                        zzkw lockedParser;
                        synchronized (zzfi$zzd.class) {
                            lockedParser = zzd;
                            if (lockedParser == null) {
                                lockedParser = new zzix$zza<>(zzc);
                                zzd = lockedParser;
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

    public final int zza() {
        return this.zzf;
    }

    public final long zzb() {
        return this.zzg;
    }

    /**
     * zze() checks bit 2 (the long) and zzf() checks bit 1 (the int); the method names do not
     * follow field order.
     */
    public final boolean zze() {
        return (this.zze & 2) != 0;
    }

    public final boolean zzf() {
        return (this.zze & 1) != 0;
    }

    /**
     * Storing 0 still sets bit 1, so a present zero differs from an unset field. After zza(0) on a
     * fresh message, zzf() is true and zza() returns 0.
     */
    private final void zza(int value) {
        this.zze |= 1;
        this.zzf = value;
    }

    private final void zza(long value) {
        this.zze |= 2;
        this.zzg = value;
    }

    /**
     * The parameter type decides the field: an int argument reaches zzf and a long argument
     * reaches zzg.
     */
    public static void zza(zzfi$zzd message, int value) {
        message.zza(value);
    }

    public static void zza(zzfi$zzd message, long value) {
        message.zza(value);
    }
}
