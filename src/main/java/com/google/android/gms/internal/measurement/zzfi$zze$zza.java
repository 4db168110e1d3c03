/*
 * Builder for zzfi$zze that both reads and writes. Reads go straight to the message held in the
 * inherited field zza without calling zzad(). Every write calls zzad() first, then a static
 * wrapper on zzfi$zze, and returns this. Scalar writes and edits to the message's list of zzfi$zzg
 * share that same path.
 */
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.List;

public final class zzfi$zze$zza extends zzix$zzb<zzfi$zze, zzfi$zze$zza> implements zzkl {
    private zzfi$zze$zza() {
        super(zzfi$zze.zzf());
    }

    public zzfi$zze$zza(zzfh unused) {
        this();
    }

    /**
     * Returns the list's element count, not the int field zzj.
     */
    public final int zza() {
        return ((zzfi$zze) zza).zzb();
    }

    /**
     * zzb() reads the long zzi and zzc() reads zzh. The setters are crossed too: zza(long) writes
     * zzi and zzb(long) writes zzh.
     */
    public final long zzb() {
        return ((zzfi$zze) zza).zzc();
    }

    public final long zzc() {
        return ((zzfi$zze) zza).zzd();
    }

    public final String zze() {
        return ((zzfi$zze) zza).zzg();
    }

    /**
     * The read-only view wraps whichever list object the message holds at the time of the call.
     * Writing through the view throws UnsupportedOperationException.
     */
    public final List<zzfi$zzg> zzf() {
        return Collections.unmodifiableList(((zzfi$zze) zza).zzh());
    }

    public final zzfi$zzg zzb(int index) {
        return ((zzfi$zze) zza).zza(index);
    }

    /**
     * Becomes true once bit 2 is set, which zzb(long) does.
     */
    public final boolean zzg() {
        return ((zzfi$zze) zza).zzk();
    }

    public final zzfi$zze$zza zza(long value) {
        zzad();
        zzfi$zze.zzb((zzfi$zze) zza, value);
        return this;
    }

    public final zzfi$zze$zza zzb(long value) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, value);
        return this;
    }

    public final zzfi$zze$zza zza(String value) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, value);
        return this;
    }

    public final zzfi$zze$zza zza(zzfi$zzg$zza builder) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, (zzfi$zzg) (zzix) builder.zzab());
        return this;
    }

    public final zzfi$zze$zza zza(int index, zzfi$zzg$zza builder) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, index, (zzfi$zzg) (zzix) builder.zzab());
        return this;
    }

    /**
     * Clears the list by having the message swap in a fresh zzix.zzcc() value.
     */
    public final zzfi$zze$zza zzd() {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza);
        return this;
    }

    public final zzfi$zze$zza zza(Iterable<? extends zzfi$zzg> values) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, values);
        return this;
    }

    public final zzfi$zze$zza zza(zzfi$zzg element) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, element);
        return this;
    }

    public final zzfi$zze$zza zza(int index, zzfi$zzg element) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, index, element);
        return this;
    }

    /**
     * Removes the element at the given index. Note that zzb(int), with the same parameter, only
     * reads that element.
     */
    public final zzfi$zze$zza zza(int index) {
        zzad();
        zzfi$zze.zza((zzfi$zze) zza, index);
        return this;
    }
}
