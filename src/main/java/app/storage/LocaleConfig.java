package app.storage;

import java.util.Locale;

/**
 * The locale the app shows, and the store ("otml_locale") where a chosen locale is kept.
 */
public final class LocaleConfig {

    public ContextHolder holder;
    public Locale locale;

    public Locale getLocale() {
        return locale;
    }

    /**
     * Reads "it", "it_IT" or "it-IT"; null or an empty text gives null.
     */
    public static Locale parseLocale(String value) {
        // Surrounding blanks are ignored, so "  " counts as empty.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // The limit of 3 keeps further separators in the variant; for example, "de_DE_x_y" gives
        // the variant "x_y".
        String[] parts = value.trim().split("[_-]", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
