package androidx.appcompat.view;

import android.annotation.SuppressLint;
import android.security.keystore.KeyGenParameterSpec;

/**
 * Key pair spec: the RSA key size.
 */
public final class m_2 {

    @SuppressLint("NewApi")
    public static KeyGenParameterSpec.Builder b(KeyGenParameterSpec.Builder builder) {
        return builder.setKeySize(2048);
    }
}
