package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

/**
 * Number format symbols of a locale (API 24).
 */
public final class DecimalSymbolsApi24 {

    public static DecimalFormatSymbols getInstance(Locale locale) {
        // android.icu classes exist only from API 24, so callers check the level first.
        return DecimalFormatSymbols.getInstance(locale);
    }
}
