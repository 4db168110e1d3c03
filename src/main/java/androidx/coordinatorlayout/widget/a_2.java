package androidx.coordinatorlayout.widget;

import keys.KeyBuilder;

/**
 * Concatenation helpers: the parts in the order given.
 */
public final class a_2 {

    private a_2() {
    }

    public static String c(Object a, Object b) {
        return KeyBuilder.build(a, b);
    }

    public static String d(Object a, Object b, Object c) {
        return KeyBuilder.build(a, b, c);
    }

    /** prefix + a + separator + b. */
    public static String b(Object a, Object b, String prefix, String separator) {
        return KeyBuilder.build(prefix, a, separator, b);
    }
}
