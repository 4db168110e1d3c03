package androidx.recyclerview.widget;

/**
 * Holds the activity that shows a tray component, so the tray can put its view above the
 * activity's scrim.
 */
public final class k0_2 {

    public final Object b;

    public k0_2(Object activity) {
        this.b = activity;
    }
}
