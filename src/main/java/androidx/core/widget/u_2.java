package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

/**
 * TextView and text members of API 28.
 */
public final class u_2 {

    public static CharSequence a(PrecomputedText text) {
        return text;
    }

    public static String[] b(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static PrecomputedText.Params c(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static void d(TextView textView, int height) {
        textView.setFirstBaselineToTopHeight(height);
    }
}
