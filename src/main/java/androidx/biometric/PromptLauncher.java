package androidx.biometric;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Executor;

/**
 * A biometric prompt on an activity; a is the activity's fragment manager, which holds the
 * prompt's fragment. The prompt's callbacks go to the e0_2 callback (r error, s failed attempt,
 * t success).
 */
public final class PromptLauncher {
    public final FragmentManager a;
    public final BiometricPrompt prompt;

    public PromptLauncher(FragmentActivity activity, Executor executor, final e0_2 callback) {
        this.a = activity.getSupportFragmentManager();
        // The callbacks run on executor, not necessarily on the main thread.
        this.prompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // errorCode is passed on unchanged, including cancel and negative-button codes.
                callback.r(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.s();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // The result is wrapped first, so the callback sees only the cipher, if there is
                // one.
                callback.t(new AuthSuccess(result));
            }
        });
    }

    public void b(PromptSpec info, PromptCrypto crypto) {
        // crypto must not be null, since its a() is called here.
        prompt.authenticate(info.a(), crypto.a());
    }

    /** Cancels the prompt's fragment for the given reason (3: by the client). */
    public static void c(BiometricFragment fragment, int reason) {
        fragment.cancelAuthentication(reason);
    }
}
