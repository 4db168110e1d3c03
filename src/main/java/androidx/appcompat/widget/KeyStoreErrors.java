package androidx.appcompat.widget;

import android.security.keystore.UserNotAuthenticatedException;

/**
 * Key store error checks.
 */
public final class KeyStoreErrors {

    /** Whether the key is fine but the user has to authenticate before it can be used. */
    public static boolean isUserNotAuthenticated(Throwable e) {
        // Walks the cause chain, so a wrapped UserNotAuthenticatedException still counts; a null
        // argument gives false.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof UserNotAuthenticatedException) {
                return true;
            }
            // A throwable that is its own cause would loop forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
