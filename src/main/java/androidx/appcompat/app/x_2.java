package androidx.appcompat.app;

import android.graphics.Typeface;

/**
 * The typeface of dialog titles.
 */
public final class x_2 {

    public static final Typeface f = Typeface.create("sans-serif-condensed", Typeface.BOLD);

    private x_2() {
    }
}
