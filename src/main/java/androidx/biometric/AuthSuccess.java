package androidx.biometric;

/**
 * A successful authentication; a is its crypto object, or null when the prompt had none.
 */
public final class AuthSuccess {
    public final g0_2 a;

    public AuthSuccess(BiometricPrompt.AuthenticationResult result) {
        BiometricPrompt.CryptoObject crypto = result.getCryptoObject();
        this.a = crypto == null ? null : new g0_2(crypto.getCipher());
    }
}
