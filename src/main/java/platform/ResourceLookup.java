package platform;

import android.content.Context;

/**
 * Looks up resources of the app's own package by name.
 */
public final class ResourceLookup {

    /** The id of the named resource of the given type, or 0 when there is none. */
    public static int findIdentifier(Context context, String name, String type) {
        // The lookup runs under this context's own package name on every call.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
