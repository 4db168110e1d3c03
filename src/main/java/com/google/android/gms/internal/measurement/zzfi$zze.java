/*
 * Holds a string zzg, two longs zzh and zzi, an int zzj, and a list zzf of zzfi$zzg messages. Bits
 * in zze mark which scalars were set: 1 for the string, 2 for zzh, 4 for zzi. The builder
 * zzfi$zze$zza calls the public static zza/zzb wrappers, which forward to private setters and list
 * editors. Every editor except clearing calls zzm() before touching zzf; clearing swaps in a new
 * zzix.zzcc() value.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzfi$zze extends zzix<zzfi$zze, zzfi$zze$zza> implements zzkl {
    private static volatile zzkw<zzfi$zze> zzd;
    private static final zzfi$zze zzc = new zzfi$zze();
    private int zze;
    private long zzh;
    private long zzi;
    private int zzj;
    private String zzg = "";
    /**
     * Starts as zzix.zzcc(), the same value that clearing installs; edits rely on zzm() to get a
     * list they can modify.
     */
    private zzjf<zzfi$zzg> zzf = zzix.zzcc();

    static {
        zzix.zza(zzfi$zze.class, zzc);
    }

    private zzfi$zze() {
    }

    public static zzfi$zze$zza zze() {
        return (zzfi$zze$zza) zzc.zzbx();
    }

    public static zzfi$zze zzf() {
        return zzc;
    }

    @Override
    public final Object zza(int operation, Object argument, Object extra) {
        switch (zzfh.zza[operation - 1]) {
            case 1:
                return new zzfi$zze();
            case 2:
                return new zzfi$zze$zza(null);
            case 3:
                {
                    // The only class entry, zzfi$zzg.class, is the element type of the list zzf.
                    Object[] objects = {"", "", zzfi$zzg.class, "", "", "", ""};
                    return zzix.zza(zzc, "", objects);
                }
            case 4:
                return zzc;
            case 5:
                {
                    // Lazily creates the shared parser with double-checked locking.
                    zzkw<zzfi$zze> parser = zzfi$zze.zzd;
                    if (parser == null) {
                        zzkw lockedParser;
                        synchronized (zzfi$zze.class) {
                            lockedParser = zzfi$zze.zzd;
                            if (lockedParser == null) {
                                lockedParser = new zzix$zza<>(zzc);
                                zzfi$zze.zzd = lockedParser;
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
     * Returns the int zzj, not the list size; the size comes from zzb().
     */
    public final int zza() {
        return this.zzj;
    }

    public final int zzb() {
        return this.zzf.size();
    }

    public final long zzc() {
        return this.zzi;
    }

    public final long zzd() {
        return this.zzh;
    }

    public final String zzg() {
        return this.zzg;
    }

    private final void zza(String value) {
        // A null value throws NullPointerException here, before bit 1 or the field changes.
        value.getClass();
        this.zze |= 1;
        this.zzg = value;
    }

    /**
     * Returns the stored list itself, unwrapped; the builder adds a read-only view on top.
     */
    public final List<zzfi$zzg> zzh() {
        return this.zzf;
    }

    // Replaces the list with a mutable copy when it cannot be modified.
    private final void zzm() {
        zzjf<zzfi$zzg> list = this.zzf;
        // The list is replaced only when zzc() reports false, so a list that is already modifiable
        // is edited in place.
        if (!list.zzc()) {
            this.zzf = zzix.zza(list);
        }
    }

    /**
     * A bad index throws from the list's get, for example index 3 on a two-element list.
     */
    public final zzfi$zzg zza(int index) {
        return this.zzf.get(index);
    }

    public final boolean zzi() {
        return (this.zze & 8) != 0;
    }

    public final boolean zzj() {
        return (this.zze & 4) != 0;
    }

    private final void zza(long value) {
        this.zze |= 4;
        this.zzi = value;
    }

    public final boolean zzk() {
        return (this.zze & 2) != 0;
    }

    private final void zzb(long value) {
        this.zze |= 2;
        this.zzh = value;
    }

    private final void zzl() {
        this.zzf = zzix.zzcc();
    }

    private final void zzb(int index) {
        zzm();
        // Removal shifts later elements left, so removing index 0 from [a, b] leaves [b].
        this.zzf.remove(index);
    }

    private final void zza(int index, zzfi$zzg element) {
        // The null check comes before zzm(), so a null element neither triggers a copy nor reaches
        // the list.
        element.getClass();
        zzm();
        this.zzf.set(index, element);
    }

    private final void zza(zzfi$zzg element) {
        element.getClass();
        zzm();
        this.zzf.add(element);
    }

    private final void zza(Iterable<? extends zzfi$zzg> values) {
        zzm();
        // Called only after zzm(), so zzhd.zza receives the list after any replacement.
        zzhd.zza(values, this.zzf);
    }

    /**
     * The names are crossed: static zzb(message, long) sets zzi with bit 4, while zza(message,
     * long) sets zzh with bit 2.
     */
    public static void zzb(zzfi$zze message, long value) {
        message.zza(value);
    }

    public static void zza(zzfi$zze message, int index, zzfi$zzg element) {
        message.zza(index, element);
    }

    public static void zza(zzfi$zze message, zzfi$zzg element) {
        message.zza(element);
    }

    public static void zza(zzfi$zze message, Iterable values) {
        message.zza(values);
    }

    public static void zza(zzfi$zze message) {
        message.zzl();
    }

    /**
     * Static zza(message, int) removes the element at the index, whereas the instance method
     * zza(int) reads it; overloads with the same name do different things.
     */
    public static void zza(zzfi$zze message, int index) {
        message.zzb(index);
    }

    public static void zza(zzfi$zze message, String value) {
        message.zza(value);
    }

    public static void zza(zzfi$zze message, long value) {
        message.zzb(value);
    }
}
