package androidx.core.app;

/**
 * Finishes messages around a value.
 */
public final class b_2 {

    private b_2() {
    }

    /** sb + value + end, as a string. */
    public static String g(StringBuilder sb, Object value, String end) {
        return sb.append(value).append(end).toString();
    }

    /** prefix + value + end. */
    public static String f(int value, String prefix, String end) {
        return prefix + value + end;
    }
}
