package androidx.appcompat.view;

import android.annotation.SuppressLint;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * Key pair spec: a builder for a key that encrypts and decrypts.
 */
public final class EncryptDecryptKeySpec {

    /**
     * KeyGenParameterSpec needs API 23; the lint check is suppressed, so callers must check the
     * level.
     */
    @SuppressLint("NewApi")
    public static KeyGenParameterSpec.Builder b(String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }
}
