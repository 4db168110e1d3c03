package a9;

/**
 * Undoes backslash escapes in text that was written as a quoted string (\" \\ \/ \n \r \t \b \f
 * and \\uXXXX); other text is returned as it is.
 */
public final class g_2 {

    public static final g_2 a = new g_2();

    public String c(String s) {
        // Text without a backslash comes back as the same instance, with no copy made.
        if (s == null || s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // A lone backslash at the very end is kept as it is.
            if (ch != '\\' || i + 1 >= s.length()) {
                sb.append(ch);
                continue;
            }
            char next = s.charAt(++i);
            switch (next) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    // Needs four characters after the 'u', so index i + 4 must exist.
                    if (i + 4 < s.length()) {
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    // When the escape is too short or not hex, the backslash and 'u' are kept, and
                    // the characters after them are copied as plain text.
                    sb.append('\\').append(next);
                    break;
                // Handles \" \\ \/ and any other escaped character by dropping the backslash.
                default: sb.append(next); break;
            }
        }
        return sb.toString();
    }
}
