package com.jalrevel.mobiletoken.fingerprint;

/**
 * An error reported by the biometric prompt, with its error code.
 */
public class FingerprintException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int code;

    public FingerprintException(int code, CharSequence message) {
        // A null message stays null instead of becoming the text "null".
        super(message == null ? null : message.toString());
        this.code = code;
    }
}
