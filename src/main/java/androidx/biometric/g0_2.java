package androidx.biometric;

import javax.crypto.Cipher;

/**
 * The crypto object of a prompt: the cipher the authentication unlocks.
 */
public final class g0_2 {
    public final Cipher b;

    public g0_2(Cipher cipher) {
        this.b = cipher;
    }

    public BiometricPrompt.CryptoObject a() {
        return new BiometricPrompt.CryptoObject(b);
    }
}
