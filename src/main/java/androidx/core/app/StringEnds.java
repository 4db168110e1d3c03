package androidx.core.app;

/**
 * Finishes messages around a value.
 */
public final class StringEnds {

    private StringEnds() {
    }

    /** sb + value + end, as a string. */
    public static String finish(StringBuilder sb, Object value, String end) {
        // Appends to sb itself, so the builder also holds the result afterwards.
        return sb.append(value).append(end).toString();
    }

    /** prefix + value + end. */
    public static String wrap(int value, String prefix, String end) {
        // wrap(3, "(", ")") gives "(3)".
        return prefix + value + end;
    }
}
