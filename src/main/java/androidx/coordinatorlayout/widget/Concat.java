package androidx.coordinatorlayout.widget;

import keys.KeyBuilder;

/**
 * Concatenation helpers: the parts in the order given.
 */
public final class Concat {

    private Concat() {
    }

    /**
     * The parts are joined in argument order.
     */
    public static String of(Object a, Object b) {
        return KeyBuilder.build(a, b);
    }

    public static String of(Object a, Object b, Object c) {
        return KeyBuilder.build(a, b, c);
    }

    /** prefix + a + separator + b. */
    public static String prefixedPair(Object a, Object b, String prefix, String separator) {
        // The prefix and separator come last as arguments but go first and in the middle of the
        // result.
        return KeyBuilder.build(prefix, a, separator, b);
    }
}
