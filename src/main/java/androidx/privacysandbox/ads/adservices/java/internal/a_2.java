package androidx.privacysandbox.ads.adservices.java.internal;

import keys.KeyBuilder;

/**
 * Concatenation helpers taking the value first and the text that leads it second.
 */
public final class a_2 {

    private a_2() {
    }

    /** prefix + value, e.g. c(dir, "Can't create the directory: "). */
    public static String c(Object value, String prefix) {
        return KeyBuilder.build(prefix, value);
    }

    /** prefix + number, e.g. b(0, "mt") gives "mt0". */
    public static String b(int number, String prefix) {
        return KeyBuilder.build(prefix, number);
    }
}
