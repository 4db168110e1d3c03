package com.jalrevel.mobiletoken.fingerprint;

import java.security.KeyStoreException;

/**
 * The key store has neither the key nor the certificate under the alias.
 */
public class KeyNotFoundException extends KeyStoreException {

    private static final long serialVersionUID = 1L;

    /**
     * Extends KeyStoreException, so existing catch blocks for that type also catch it.
     */
    public KeyNotFoundException(String message) {
        super(message);
    }
}
