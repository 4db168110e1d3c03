package keys;

/**
 * Builds keys, names and messages by plain concatenation of their parts (null reads "null").
 */
public final class KeyBuilder {

    private KeyBuilder() {
    }

    /** The parts one after the other: build(type, id), build(name, ".bin"). */
    public static String build(Object... parts) {
        // No parts give an empty string; each part goes through append(Object).
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concat(Object a, Object b) {
        // Same as build(a, b): concat("id", 7) gives "id7".
        return build(a, b);
    }

    /** text followed by the separator, e.g. before the next item of a list. */
    public static String join(Object text, Object separator) {
        return build(text, separator);
    }
}
