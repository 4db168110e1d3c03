/*
 * Message with two strings and a zzfi$zza field, with presence tracked in zze. It has no setters
 * or getters here, so instances come from the zza(int, Object, Object) operations or from the
 * default zzc returned by zza().
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zzh extends zzix<zzfi$zzh, zzfi$zzh$zza> implements zzkl {
    private static final zzfi$zzh zzc = new zzfi$zzh();
    private static volatile zzkw<zzfi$zzh> zzd;
    private int zze;
    /**
     * Starts as null, unlike the two strings, which start as empty strings.
     */
    private zzfi$zza zzh;
    private String zzf = "";
    private String zzg = "";

    private zzfi$zzh() {
    }

    public static zzfi$zzh zza() {
        return zzc;
    }

    // Generated-message operations, selected by index.
    @Override
    public final Object zza(int methodToInvoke, Object arg0, Object arg1) {
        switch (zzfh.zza[methodToInvoke - 1]) {
            case 1:
                return new zzfi$zzh();
            case 2:
                return new zzfi$zzh$zza(null);
            case 3:
                Object[] objects = new Object[]{"", "", "", ""};
                return zzix.zza(zzc, "", objects);
            case 4:
                return zzc;
            case 5:
                // The parser is created lazily, as in the other messages: the volatile field is
                // read first, then checked again under the class lock before creating.
                zzkw parser = zzd;
                if (parser == null) {
                    synchronized (zzfi$zzh.class) {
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

    static {
        zzix.zza(zzfi$zzh.class, zzc);
    }
}
