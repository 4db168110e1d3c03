package text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string helpers. A null string counts as empty everywhere.
 */
public final class StringUtils {

    public static final String DEFAULT_VALUE = "";

    private StringUtils() {
    }

    // ---------------------------------------------------------------- checks

    public static boolean isEmpty(CharSequence s) {
        // Null and "" both count as empty; whitespace does not.
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean hasValue(CharSequence s) {
        return !isEmpty(s);
    }

    /** True when s holds a character other than whitespace. */
    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasContent(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isBlank(CharSequence s) {
        // Null and all-whitespace strings, including "", count as blank.
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        // regionMatches gives false when prefix is longer than s; an empty prefix always matches.
        return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWithPrefix(String s, String prefix, boolean ignoreCase) {
        return startsWith(s, prefix, ignoreCase);
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /** Whether s contains part, ignoring case ("Hello" matches "LL"). */
    public static boolean matches(String s, String part) {
        // Locale.ROOT keeps case folding independent of the device locale, such as the Turkish
        // dotted i.
        return s != null && part != null
                && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- defaults

    public static Object orDefault(Object value, Object def) {
        return value != null ? value : def;
    }

    public static Object defaultIfNull(Object value, Object def) {
        return value != null ? value : def;
    }

    public static Object firstNonNull(Object... values) {
        for (Object value : values) {
            if (value != null) {
                return value;
            }
        }
        // All null, or no arguments at all, gives null.
        return null;
    }

    // ---------------------------------------------------------------- splitting

    /**
     * Splits on one character. With keepEmpty false, empty parts are dropped ("a;;b;" gives a, b);
     * with true they are kept ("a;;b;" gives a, "", b, ""). Null gives no parts.
     */
    public static String[] split(String s, char separator, boolean keepEmpty) {
        if (s == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        // Runs up to length inclusive so the part after the last separator is emitted; "" gives
        // one "" part only with keepEmpty.
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == separator) {
                if (keepEmpty || i > start) {
                    parts.add(s.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String[] splitOnChar(String s, char separator, boolean keepEmpty) {
        return split(s, separator, keepEmpty);
    }

    /**
     * Splits on a literal separator into at most limit parts (the last one keeps the rest); a limit
     * of 0 or less means no limit. Empty parts are kept.
     */
    public static String[] split(int limit, String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int at;
        // Stops one short of limit so the last part keeps the rest: limit 2, "a=b=c", "=" gives a,
        // b=c. An empty separator gives s whole.
        while ((limit <= 0 || parts.size() < limit - 1) && !separator.isEmpty()
                && (at = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /**
     * The arguments of a template block, separated by "||"; a nested "{|{...}|}" block stays whole
     * in its argument. Empty arguments are kept.
     */
    public static String[] splitArguments(String s) {
        List<String> args = new ArrayList<>();
        int depth = 0;
        int start = 0;
        int i = 0;
        // s must not be null. "a||{|{b||c}|}||d" gives a, {|{b||c}|}, d.
        while (i < s.length()) {
            if (s.startsWith("{|{", i)) {
                depth++;
                i += 3;
            } else if (s.startsWith("}|}", i)) {
                // An unmatched closer cannot push depth below zero.
                depth = Math.max(0, depth - 1);
                i += 3;
            } else if (depth == 0 && s.startsWith("||", i)) {
                args.add(s.substring(start, i));
                i += 2;
                start = i;
            } else {
                i++;
            }
        }
        args.add(s.substring(start));
        return args.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- cutting

    /** s from index start on; "" when start is past the end. */
    public static String substringFrom(int start, String s) {
        if (s == null) {
            return null;
        }
        // A negative start gives all of s.
        return start >= s.length() ? "" : s.substring(Math.max(0, start));
    }

    /** The first length characters of s (all of it when shorter). */
    public static String truncate(int length, String s) {
        if (s == null) {
            return null;
        }
        // A negative length gives "".
        return length >= s.length() ? s : s.substring(0, Math.max(0, length));
    }

    public static String takeFirst(int length, String s) {
        return truncate(length, s);
    }

    public static String removePrefix(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    public static String removeSuffix(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    public static String removeEnd(String s, String suffix) {
        return removeSuffix(s, suffix);
    }

    /** s without any occurrence of text. */
    public static String removeText(String s, String text) {
        // Null or empty text returns s unchanged.
        return s == null || isEmpty(text) ? s : s.replace(text, "");
    }

    public static String removeAffix(String s, String affix) {
        return removeText(s, affix);
    }

    public static String removeChar(String s, char c) {
        return s == null ? null : s.replace(String.valueOf(c), "");
    }

    /** s without the characters of chars at its end. */
    public static String trimEnd(String s, String chars) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        // chars must not be null; trimEnd("1.500", "0.") gives "1.5".
        while (end > 0 && chars.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(0, end);
    }

    public static String trimStart(String s, String chars) {
        if (s == null) {
            return null;
        }
        int start = 0;
        // chars must not be null; only leading characters are removed.
        while (start < s.length() && chars.indexOf(s.charAt(start)) >= 0) {
            start++;
        }
        return s.substring(start);
    }

    // ---------------------------------------------------------------- building

    public static String replace(String s, String target, String replacement) {
        if (s == null || isEmpty(target)) {
            return s;
        }
        // A null replacement deletes each occurrence of target.
        return s.replace(target, replacement == null ? "" : replacement);
    }

    /** s led by pad up to length characters ("7", 2, '0' gives "07"). */
    public static String padLeft(String s, int length, char pad) {
        // s must not be null; when s already has length characters or more it comes back
        // unchanged.
        StringBuilder sb = new StringBuilder(Math.max(length, s.length()));
        for (int i = s.length(); i < length; i++) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }

    public static String padStart(String s, int length, char pad) {
        return padLeft(s, length, pad);
    }

    public static String leftPad(String s, int length, char pad) {
        return padLeft(s, length, pad);
    }

    public static String appendIfMissing(String s, String suffix) {
        // s and suffix must not be null.
        return s.endsWith(suffix) ? s : s + suffix;
    }

    public static String prependPrefix(String s, String prefix) {
        // s and prefix must not be null.
        return s.startsWith(prefix) ? s : prefix + s;
    }

    public static StringBuilder create(String s) {
        // Null starts the builder with "null", as append(null) would.
        return new StringBuilder(s == null ? "null" : s);
    }
}
