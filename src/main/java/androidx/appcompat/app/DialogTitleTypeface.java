package androidx.appcompat.app;

import android.graphics.Typeface;

/**
 * The typeface of dialog titles.
 */
public final class DialogTitleTypeface {

    /**
     * Created once when the class loads; an unknown family falls back to the default typeface in
     * bold.
     */
    public static final Typeface CONDENSED_BOLD = Typeface.create("sans-serif-condensed", Typeface.BOLD);

    private DialogTitleTypeface() {
    }
}
