package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

/**
 * Number format symbols of a locale (API 24).
 */
public final class t_2 {

    public static DecimalFormatSymbols a(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
