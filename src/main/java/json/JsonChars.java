package json;

/**
 * Character classes of JSON text.
 */
public final class JsonChars {

    /**
     * Backspace, form feed and newline, which are written escaped.
     */
    public static boolean isSpecialChar(char c) {
        return c == '\b' || c == '\f' || c == '\n';
    }

    /**
     * Control and invisible characters, which are written as \\u escapes.
     */
    public static boolean isUnicodeChar(char c) {
        // Covers C0 controls, DEL through the C1 range, and U+2000 to U+20FF, which holds the
        // U+2028 and U+2029 separators.
        return c <= '\u001f' || (c >= '\u007f' && c <= '\u009f') || (c >= '\u2000' && c <= '\u20ff');
    }

    /**
     * The literals null, true, false and NaN, which would not read back as strings without quotes.
     */
    public static boolean isReservedWord(String s) {
        // Case-sensitive: "Null" or "TRUE" is not reserved.
        return "null".equals(s) || "true".equals(s) || "false".equals(s) || "NaN".equals(s);
    }
}
