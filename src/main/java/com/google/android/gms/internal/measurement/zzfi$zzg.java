/*
 * Message with two strings, a long, a float, a double and a repeated list of its own type, so
 * entries can nest. Bits in zze record which scalars have been set. Private setters and clearers
 * are exposed through static helpers that the builder zzfi$zzg$zza calls. The list starts as
 * zzix.zzcc(), and before each add zzs swaps it for zzix.zza's copy whenever zzc() reports false.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzfi$zzg extends zzix<zzfi$zzg, zzfi$zzg$zza> implements zzkl {
    private static final zzfi$zzg zzc = new zzfi$zzg();
    private static volatile zzkw<zzfi$zzg> zzd;
    /**
     * Bit map: 1 for zzf, 2 for zzg, 4 for zzh, 8 tested by zzk(), 16 for zzj.
     */
    private int zze;
    private double zzj;
    private float zzi;
    private long zzh;
    private String zzf = "";
    private String zzg = "";
    private zzjf<zzfi$zzg> zzk = zzix.zzcc();

    private zzfi$zzg() {
    }

    public static zzfi$zzg$zza zze() {
        return (zzfi$zzg$zza) zzc.zzbx();
    }

    public static zzfi$zzg zzf() {
        return zzc;
    }

    private final void zzo() {
        // -17 is ~16, so only bit 16 is cleared. For example, zze of 21 (1+4+16) becomes 5.
        this.zze &= -17;
        this.zzj = 0;
    }

    private final void zzp() {
        // -5 is ~4, so only the long's bit is cleared.
        this.zze &= -5;
        this.zzh = 0;
    }

    private final void zzq() {
        // Only the reference changes, so a list obtained earlier from zzi() keeps its entries.
        this.zzk = zzix.zzcc();
    }

    private final void zzr() {
        this.zze &= -3;
        // The reset value is read from the default instance zzc rather than written as a literal,
        // so the two always match.
        this.zzg = zzc.zzg;
    }

    public final double zza() {
        return this.zzj;
    }

    public final float zzb() {
        return this.zzi;
    }

    public final int zzc() {
        return this.zzk.size();
    }

    public final long zzd() {
        return this.zzh;
    }

    public final String zzg() {
        return this.zzf;
    }

    public final String zzh() {
        return this.zzg;
    }

    public final List<zzfi$zzg> zzi() {
        return this.zzk;
    }

    /**
     * zzj through zzn report presence bits, not whether a value differs from its default. Setting
     * 0.0 through zza(double) still makes zzj() return true.
     */
    public final boolean zzj() {
        return (this.zze & 16) != 0;
    }

    public final boolean zzk() {
        return (this.zze & 8) != 0;
    }

    public final boolean zzl() {
        return (this.zze & 4) != 0;
    }

    public final boolean zzm() {
        return (this.zze & 1) != 0;
    }

    public final boolean zzn() {
        return (this.zze & 2) != 0;
    }

    public static void zzb(zzfi$zzg message, String str) {
        message.zzb(str);
    }

    public static void zzb(zzfi$zzg message) {
        message.zzp();
    }

    public static void zzd(zzfi$zzg message) {
        message.zzq();
    }

    private final void zzs() {
        // The list is replaced only when zzc() returns false. Once the new list passes that check,
        // later adds reuse it without copying.
        zzjf<zzfi$zzg> values = this.zzk;
        if (!values.zzc()) {
            this.zzk = zzix.zza(values);
        }
    }

    private final void zze(zzfi$zzg value) {
        // A null argument throws NullPointerException before the list is copied or changed.
        value.getClass();
        zzs();
        this.zzk.add(value);
    }

    public static void zza(zzfi$zzg message, zzfi$zzg value) {
        message.zze(value);
    }

    public static void zza(zzfi$zzg message, Iterable iterable) {
        message.zza(iterable);
    }

    private final void zza(Iterable<? extends zzfi$zzg> values) {
        zzs();
        // zzs runs first, so zzhd.zza appends into the list that passed the zzc() check.
        zzhd.zza(values, this.zzk);
    }

    // Generated-message operations, selected by index.
    @Override
    public final Object zza(int methodToInvoke, Object arg0, Object arg1) {
        switch (zzfh.zza[methodToInvoke - 1]) {
            case 1:
                return new zzfi$zzg();
            case 2:
                return new zzfi$zzg$zza(null);
            case 3:
                // The class entry names the element type of the list field zzk.
                Object[] objects = new Object[]{"", "", "", "", "", "", "", zzfi$zzg.class};
                return zzix.zza(zzc, "", objects);
            case 4:
                return zzc;
            case 5:
                zzkw parser = zzd;
                if (parser == null) {
                    synchronized (zzfi$zzg.class) {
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

    public static void zza(zzfi$zzg message) {
        message.zzr();
    }

    private final void zzb(String value) {
        value.getClass();
        this.zze |= 2;
        this.zzg = value;
    }

    public static void zza(zzfi$zzg message, String str) {
        message.zza(str);
    }

    public static void zzc(zzfi$zzg message) {
        message.zzo();
    }

    public static void zza(zzfi$zzg message, long value) {
        message.zza(value);
    }

    public static void zza(zzfi$zzg message, double value) {
        message.zza(value);
    }

    private final void zza(double value) {
        this.zze |= 16;
        this.zzj = value;
    }

    private final void zza(long value) {
        this.zze |= 4;
        this.zzh = value;
    }

    private final void zza(String value) {
        value.getClass();
        this.zze |= 1;
        this.zzf = value;
    }

    static {
        zzix.zza(zzfi$zzg.class, zzc);
    }
}
