package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

/**
 * TextView and text members of API 28.
 */
public final class TextViewApi28 {

    public static CharSequence asCharSequence(PrecomputedText text) {
        // PrecomputedText is a CharSequence, so it is returned as is.
        return text;
    }

    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        // Available only from API 28; the height is in pixels.
        textView.setFirstBaselineToTopHeight(height);
    }
}
