package androidx.core.widget;

import android.widget.TextView;

/**
 * TextView members of API 23.
 */
public final class TextViewApi23 {

    public static int getBreakStrategy(TextView textView) {
        // These TextView methods exist only from API 23, so callers check the level first.
        return textView.getBreakStrategy();
    }

    public static int getHyphenationFrequency(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
