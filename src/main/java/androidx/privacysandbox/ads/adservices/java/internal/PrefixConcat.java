package androidx.privacysandbox.ads.adservices.java.internal;

import keys.KeyBuilder;

/**
 * Concatenation helpers taking the value first and the text that leads it second.
 */
public final class PrefixConcat {

    private PrefixConcat() {
    }

    /** prefix + value, e.g. prefixed(dir, "Can't create the directory: "). */
    public static String prefixed(Object value, String prefix) {
        // Arguments swap here: KeyBuilder takes the prefix first, so the text leads the value in
        // the result.
        return KeyBuilder.build(prefix, value);
    }

    /** prefix + number, e.g. numbered(0, "mt") gives "mt0". */
    public static String numbered(int number, String prefix) {
        return KeyBuilder.build(prefix, number);
    }
}
