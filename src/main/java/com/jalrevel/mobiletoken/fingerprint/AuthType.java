package com.jalrevel.mobiletoken.fingerprint;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

/**
 * How the user unlocks the token key: each type has its own key pair and its own encrypted PIN
 * file in rsh_mt0.
 */
public enum AuthType {
    fingerprint("3eir"),
    passcode("Ait8");

    private final String fileName;

    AuthType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Adds the authentication the key needs: a fingerprint key is used once per biometric prompt
     * and dies with a new enrollment; a passcode key stays usable for a short while after the
     * device credential was confirmed.
     */
    @SuppressLint("NewApi")
    public void configure(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationRequired(true);
        if (this == fingerprint) {
            // The enrollment flag exists only from API 24. Below that the key is still made,
            // without that flag.
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
        } else {
            // For 60 seconds after the device credential is confirmed, the key works without a new
            // prompt.
            builder.setUserAuthenticationValidityDurationSeconds(60);
        }
    }
}
