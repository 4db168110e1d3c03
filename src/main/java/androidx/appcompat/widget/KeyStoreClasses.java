package androidx.appcompat.widget;

import android.security.keystore.UserNotAuthenticatedException;

/**
 * Key store class references kept apart from their callers.
 */
public final class KeyStoreClasses {

    public static Class<UserNotAuthenticatedException> userNotAuthenticated() {
        // Referencing this class needs API 23, so callers must check the level first.
        return UserNotAuthenticatedException.class;
    }
}
