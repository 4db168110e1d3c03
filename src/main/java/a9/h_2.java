package a9;

import java.util.Locale;

import text.StringUtils;

/**
 * Short string checks of the autocomplete and resource code (see {@link StringUtils}).
 */
public final class h_2 {

    private h_2() {
    }

    /** Null or empty. */
    public static boolean d(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    /** Neither null nor empty. */
    public static boolean e(CharSequence s) {
        return StringUtils.isNotEmpty(s);
    }

    /** Whether text contains part, ignoring case; false when either is null. */
    public static boolean a(String text, String part) {
        return text != null && part != null
                && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    public static boolean o(String s, String prefix, boolean ignoreCase) {
        return StringUtils.startsWith(s, prefix, ignoreCase);
    }

    public static String[] n(String s, char separator, boolean keepEmpty) {
        return StringUtils.split(s, separator, keepEmpty);
    }
}
