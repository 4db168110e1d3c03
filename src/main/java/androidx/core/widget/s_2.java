package androidx.core.widget;

import android.widget.TextView;

/**
 * TextView members of API 23.
 */
public final class s_2 {

    public static int a(TextView textView) {
        return textView.getBreakStrategy();
    }

    public static int d(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
