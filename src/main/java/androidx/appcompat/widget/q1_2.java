package androidx.appcompat.widget;

import android.security.keystore.UserNotAuthenticatedException;

/**
 * Key store class references kept apart from their callers.
 */
public final class q1_2 {

    public static Class<UserNotAuthenticatedException> b() {
        return UserNotAuthenticatedException.class;
    }
}
