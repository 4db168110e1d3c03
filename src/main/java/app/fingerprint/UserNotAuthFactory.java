/*
 * Builds a keystore UserNotAuthenticatedException from a message and cause, returning it without
 * throwing.
 */
package app.fingerprint;

import android.security.keystore.UserNotAuthenticatedException;

public final class UserNotAuthFactory {
    public static UserNotAuthenticatedException createUserNotAuthenticated(String msg, Throwable th) {
        return new UserNotAuthenticatedException(msg, th);
    }
}
