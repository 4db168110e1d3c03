package androidx.biometric;

/**
 * A successful authentication; a is its crypto object, or null when the prompt had none.
 */
public final class AuthSuccess {
    public final PromptCrypto a;

    public AuthSuccess(BiometricPrompt.AuthenticationResult result) {
        BiometricPrompt.CryptoObject crypto = result.getCryptoObject();
        // Only the cipher is carried over; a crypto object holding a signature or MAC gives a null
        // cipher.
        this.a = crypto == null ? null : new PromptCrypto(crypto.getCipher());
    }
}
