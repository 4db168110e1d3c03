/*
 * Holds an int zzf, two zzfi$zzl messages zzg and zzh, and a boolean zzi, with presence bits in
 * zze: 1 for zzf, 2 for zzg, 4 for zzh, and 8 for zzi. The builder zzfi$zzc$zza writes through the
 * public static zza/zzb wrappers into private setters. Getters return the stored values, and the
 * two message getters never return null. The shared instance zzc seeds builders.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzc extends zzix<zzfi$zzc, zzfi$zzc$zza> implements zzkl {
    private static volatile zzkw<zzfi$zzc> zzd;
    private static final zzfi$zzc zzc = new zzfi$zzc();
    private int zze;
    private int zzf;
    private zzfi$zzl zzg;
    private zzfi$zzl zzh;
    private boolean zzi;

    static {
        zzix.zza(zzfi$zzc.class, zzc);
    }

    private zzfi$zzc() {
    }

    public static zzfi$zzc$zza zzb() {
        return (zzfi$zzc$zza) zzc.zzbx();
    }

    public static zzfi$zzc zzc() {
        return zzc;
    }

    @Override
    public final Object zza(int operation, Object argument, Object extra) {
        switch (zzfh.zza[operation - 1]) {
            case 1:
                return new zzfi$zzc();
            case 2:
                return new zzfi$zzc$zza(null);
            case 3:
                {
                    Object[] objects = {"", "", "", "", ""};
                    return zzix.zza(zzc, "", objects);
                }
            case 4:
                return zzc;
            case 5:
                {
                    // Lazily creates the shared parser with double-checked locking.
                    zzkw<zzfi$zzc> parser = zzfi$zzc.zzd;
                    if (parser == null) {
                        zzkw lockedParser;
                        synchronized (zzfi$zzc.class) {
                            lockedParser = zzfi$zzc.zzd;
                            if (lockedParser == null) {
                                lockedParser = new zzix$zza<>(zzc);
                                zzfi$zzc.zzd = lockedParser;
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

    /**
     * When zzg is unset, this returns zzfi$zzl.zzg() instead of null, so callers need no null
     * check. However, this getter alone cannot tell an unset field from one set to that same
     * value.
     */
    public final zzfi$zzl zzd() {
        zzfi$zzl value = this.zzg;
        return value == null ? zzfi$zzl.zzg() : value;
    }

    public final zzfi$zzl zze() {
        zzfi$zzl value = this.zzh;
        return value == null ? zzfi$zzl.zzg() : value;
    }

    public final boolean zzf() {
        return this.zzi;
    }

    /**
     * Presence checks: zzg() tests bit 1 (the int), zzh() tests bit 8 (the boolean), and zzi()
     * below tests bit 4 (zzh).
     */
    public final boolean zzg() {
        return (this.zze & 1) != 0;
    }

    public final boolean zzh() {
        return (this.zze & 8) != 0;
    }

    private final void zza(int value) {
        this.zze |= 1;
        this.zzf = value;
    }

    private final void zza(zzfi$zzl value) {
        // getClass() throws NullPointerException for null before any state changes, so a null
        // value leaves both the field and bit 2 untouched.
        value.getClass();
        this.zzg = value;
        this.zze |= 2;
    }

    public final boolean zzi() {
        return (this.zze & 4) != 0;
    }

    /**
     * Follows the same null rule as the method above; bit 4 is set only after zzh is stored.
     */
    private final void zzb(zzfi$zzl value) {
        value.getClass();
        this.zzh = value;
        this.zze |= 4;
    }

    private final void zza(boolean value) {
        this.zze |= 8;
        this.zzi = value;
    }

    /**
     * The two message wrappers differ by name: zzb stores into zzh, while zza stores into zzg.
     */
    public static void zzb(zzfi$zzc message, zzfi$zzl value) {
        message.zzb(value);
    }

    public static void zza(zzfi$zzc message, int value) {
        message.zza(value);
    }

    public static void zza(zzfi$zzc message, zzfi$zzl value) {
        message.zza(value);
    }

    public static void zza(zzfi$zzc message, boolean value) {
        message.zza(value);
    }
}
