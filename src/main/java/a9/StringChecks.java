package a9;

import java.util.Locale;

import text.StringUtils;

/**
 * Short string checks of the autocomplete and resource code (see {@link StringUtils}).
 */
public final class StringChecks {

    private StringChecks() {
    }

    /** Null or empty. */
    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    /** Neither null nor empty. */
    public static boolean isNotEmpty(CharSequence s) {
        return StringUtils.isNotEmpty(s);
    }

    /** Whether text contains part, ignoring case; false when either is null. */
    public static boolean containsIgnoreCase(String text, String part) {
        // Both sides are lowercased with Locale.ROOT, so the result does not change with the
        // device locale (for example Turkish dotted and dotless i).
        return text != null && part != null
                && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringUtils.startsWith(s, prefix, ignoreCase);
    }

    public static String[] split(String s, char separator, boolean keepEmpty) {
        return StringUtils.split(s, separator, keepEmpty);
    }
}
