/*
 * Message holding a list of zzfi$zzj plus one string. The builder adds entries through the static
 * zza helper and reads them back by count and by index. Adding works as in zzfi$zzg: the list
 * starts as zzix.zzcc() and is replaced by zzix.zza's copy before an add whenever zzc() reports
 * false.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzfi$zzi extends zzix<zzfi$zzi, zzfi$zzi$zza> implements zzkl {
    private static final zzfi$zzi zzc = new zzfi$zzi();
    private static volatile zzkw<zzfi$zzi> zzd;
    private int zze;
    private zzjf<zzfi$zzj> zzf = zzix.zzcc();
    private String zzg = "";

    private zzfi$zzi() {
    }

    public static zzfi$zzi$zza zzb() {
        return (zzfi$zzi$zza) zzc.zzbx();
    }

    public static zzfi$zzi zzc() {
        return zzc;
    }

    public final int zza() {
        return this.zzf.size();
    }

    public final List<zzfi$zzj> zzd() {
        return this.zzf;
    }

    public final zzfi$zzj zza(int index) {
        return this.zzf.get(index);
    }

    // Generated-message operations, selected by index.
    @Override
    public final Object zza(int methodToInvoke, Object arg0, Object arg1) {
        switch (zzfh.zza[methodToInvoke - 1]) {
            case 1:
                return new zzfi$zzi();
            case 2:
                return new zzfi$zzi$zza(null);
            case 3:
                // The class entry matches the element type of the list field zzf.
                Object[] objects = new Object[]{"", "", zzfi$zzj.class, ""};
                return zzix.zza(zzc, "", objects);
            case 4:
                return zzc;
            case 5:
                zzkw parser = zzd;
                if (parser == null) {
                    synchronized (zzfi$zzi.class) {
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

    public static void zza(zzfi$zzi message, zzfi$zzj value) {
        message.zza(value);
    }

    private final void zza(zzfi$zzj value) {
        // Null is refused with NullPointerException before the list is touched.
        value.getClass();
        zzjf<zzfi$zzj> values = this.zzf;
        // The check and the copy happen inline here, since this class has no separate helper for
        // them. After one copy, later adds reuse the new list for as long as zzc() returns true.
        if (!values.zzc()) {
            this.zzf = zzix.zza(values);
        }
        this.zzf.add(value);
    }

    static {
        zzix.zza(zzfi$zzi.class, zzc);
    }
}
