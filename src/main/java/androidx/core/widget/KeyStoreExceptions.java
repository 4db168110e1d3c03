package androidx.core.widget;

import java.security.UnrecoverableKeyException;

/**
 * Key store exceptions.
 */
public final class KeyStoreExceptions {

    /** A key that is only half there (key or certificate missing) and cannot be used. */
    public static UnrecoverableKeyException unrecoverableKey(String message) {
        // Only builds the exception; throwing it is left to the caller.
        return new UnrecoverableKeyException(message);
    }
}
