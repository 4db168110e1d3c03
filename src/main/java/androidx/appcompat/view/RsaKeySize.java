package androidx.appcompat.view;

import android.annotation.SuppressLint;
import android.security.keystore.KeyGenParameterSpec;

/**
 * Key pair spec: the RSA key size.
 */
public final class RsaKeySize {

    @SuppressLint("NewApi")
    public static KeyGenParameterSpec.Builder withKeySize2048(KeyGenParameterSpec.Builder builder) {
        // 2048 is the key length in bits; the same builder is returned for chaining.
        return builder.setKeySize(2048);
    }
}
