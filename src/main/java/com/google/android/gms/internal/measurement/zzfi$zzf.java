/*
 * Holds one string and one long, each marked as set by its own bit in zze. The setters are private
 * and reached only through the static two-argument zza helpers. The inherited zza(int, Object,
 * Object) returns new instances, new builders, the shared default instance zzc and a parser that
 * is built once, on first use.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzf extends zzix<zzfi$zzf, zzfi$zzf$zza> implements zzkl {
    private static final zzfi$zzf zzc = new zzfi$zzf();
    private static volatile zzkw<zzfi$zzf> zzd;
    /**
     * Presence bits: 1 marks zzf and 2 marks zzg. Each setter ORs in its bit, and no code here
     * clears either bit.
     */
    private int zze;
    private String zzf = "";
    private long zzg;

    private zzfi$zzf() {
    }

    public static zzfi$zzf$zza zza() {
        return (zzfi$zzf$zza) zzc.zzbx();
    }

    public static zzfi$zzf zzb() {
        return zzc;
    }

    // Generated-message operations, selected by index.
    @Override
    public final Object zza(int methodToInvoke, Object arg0, Object arg1) {
        switch (zzfh.zza[methodToInvoke - 1]) {
            case 1:
                return new zzfi$zzf();
            case 2:
                return new zzfi$zzf$zza(null);
            case 3:
                Object[] objects = new Object[]{"", "", ""};
                return zzix.zza(zzc, "", objects);
            case 4:
                return zzc;
            case 5:
                // Double-checked locking. The read of the volatile zzd outside the lock skips
                // synchronization once the parser exists. The second read inside the lock stops
                // two threads from each creating a parser.
                zzkw parser = zzd;
                if (parser == null) {
                    synchronized (zzfi$zzf.class) {
                        parser = zzd;
                        if (parser == null) {
                            parser = new zzix$zza<>(zzc);
                            zzd = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static void zza(zzfi$zzf message, String str) {
        message.zza(str);
    }

    public static void zza(zzfi$zzf message, long timestamp) {
        message.zza(timestamp);
    }

    private final void zza(long timestamp) {
        this.zze |= 2;
        this.zzg = timestamp;
    }

    private final void zza(String value) {
        // getClass() throws NullPointerException on null before the bit or the field changes, so a
        // null is never stored.
        value.getClass();
        this.zze |= 1;
        this.zzf = value;
    }

    static {
        zzix.zza(zzfi$zzf.class, zzc);
    }
}
