/*
 * Holds seven string fields, each starting as "", and an int bit field zze. A numbered set of
 * requests is answered through zza(int, Object, Object). One shared instance, zzc, is created when
 * the class loads and is registered with zzix. The same instance seeds every zzfi$zza$zza builder
 * and is returned for case 4.
 */
package com.google.android.gms.internal.measurement;

public final class zzfi$zza extends zzix<zzfi$zza, zzfi$zza$zza> implements zzkl {
    private static volatile zzkw<zzfi$zza> zzd;
    private static final zzfi$zza zzc = new zzfi$zza();
    private int zze;
    private String zzf = "";
    private String zzg = "";
    private String zzh = "";
    private String zzi = "";
    private String zzj = "";
    private String zzk = "";
    private String zzl = "";

    static {
        // Runs after zzc is assigned, because static initializers run in source order. If this
        // block were moved above the zzc field, it would register null.
        zzix.zza(zzfi$zza.class, zzc);
    }

    private zzfi$zza() {
    }

    public static zzfi$zza zza() {
        return zzc;
    }

    @Override
    public final Object zza(int operation, Object argument, Object extra) {
        // The argument is mapped through the table zzfh.zza before the switch, so the case labels
        // are table values, not the raw argument. An argument of 0 gives index -1 and throws
        // ArrayIndexOutOfBoundsException before any case is reached.
        switch (zzfh.zza[operation - 1]) {
            case 1:
                // Returns a fresh instance on every call, unlike case 4, which always hands back
                // the shared zzc.
                return new zzfi$zza();
            case 2:
                return new zzfi$zza$zza(null);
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
                    zzkw<zzfi$zza> parser = zzfi$zza.zzd;
                    // Fast path: once the parser exists, the volatile field is read once into a
                    // local and returned without taking the lock.
                    if (parser == null) {
                        zzkw lockedParser;
                        synchronized (zzfi$zza.class) {
                            // Re-read under the lock so that two threads that both saw null end up
                            // sharing the one parser created by whichever thread entered first.
                            lockedParser = zzfi$zza.zzd;
                            if (lockedParser == null) {
                                lockedParser = new zzix$zza<>(zzc);
                                zzfi$zza.zzd = lockedParser;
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
}
