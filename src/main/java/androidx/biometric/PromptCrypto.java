package androidx.biometric;

import javax.crypto.Cipher;

/**
 * The crypto object of a prompt: the cipher the authentication unlocks.
 */
public final class PromptCrypto {
    public final Cipher b;

    public PromptCrypto(Cipher cipher) {
        this.b = cipher;
    }

    public BiometricPrompt.CryptoObject a() {
        // Builds a new CryptoObject on each call, always around the same cipher.
        return new BiometricPrompt.CryptoObject(b);
    }
}
