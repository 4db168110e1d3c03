package androidx.appcompat.widget;

import android.security.keystore.UserNotAuthenticatedException;

/**
 * Key store error checks.
 */
public final class u0_2 {

    /** Whether the key is fine but the user has to authenticate before it can be used. */
    public static boolean c(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof UserNotAuthenticatedException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
