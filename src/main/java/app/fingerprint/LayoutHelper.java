/*
 * Holds an empty static method and one that builds a StaticLayout, discarding it.
 */
package app.fingerprint;

import android.text.StaticLayout;

public final class LayoutHelper {
    public static void doNothing() {
    }

    public static void buildLayout(StaticLayout.Builder builder) {
        builder.build();
    }
}
