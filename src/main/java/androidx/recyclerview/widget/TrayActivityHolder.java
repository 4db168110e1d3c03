package androidx.recyclerview.widget;

/**
 * Holds the activity that shows a tray component, so the tray can put its view above the
 * activity's scrim.
 */
public final class TrayActivityHolder {

    /**
     * Kept as Object, so the holder imposes no activity type.
     */
    public final Object b;

    public TrayActivityHolder(Object activity) {
        this.b = activity;
    }
}
