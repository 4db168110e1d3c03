/*
 * Runs one authentication request for MainActivity. authenticate stores the callback, then either
 * goes straight to the device credential screen or builds a prompt spec and posts a task on a new
 * Handler. FingerprintAuthCallback reads and clears the public fields here as prompt events
 * arrive, so they make up state shared between the two classes. fallbackToCredential stops a
 * running prompt and switches to the credential screen. cancel dismisses the dialog fragment and
 * reports onCancel.
 */
package app.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricFragment;
import androidx.biometric.PromptCrypto;
import androidx.biometric.PromptSpec;
import androidx.biometric.PromptLauncher;
import androidx.biometric.s0_2;
import androidx.core.content.ContextCompat;
import androidx.core.os.ExecutorCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.p_2;

import com.jalrevel.mobiletoken.fingerprint.FingerprintDialog;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.lorrinor.otml.OtmlApplication;

import it.fenlatec.MainActivity;
import it.fenlatec.StringIds;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintController {
    public final Executor executor;
    public FingerprintCallback callback;
    public final MainActivity activity;

    @Nullable
    public Cipher cipher;
    @Nullable
    public PromptLauncher fragmentHolder;
    public boolean suppressCancel;
    @Nullable
    public PromptSpec promptInfo;
    @Nullable
    public FingerprintAuthCallback authCallback;

    public FingerprintController(MainActivity activity) {
        this.activity = activity;
        // On API 28 and up the activity's main executor is used; older versions wrap a Handler on
        // the main looper, so prompt callbacks run on the main thread either way.
        this.executor = Build.VERSION.SDK_INT >= 28 ? ContextCompat.getMainExecutor(activity) : ExecutorCompat.create(new Handler(activity.getMainLooper()));
    }

    public final void cancel() {
        // If no fragment carries this tag, the dismiss step is skipped and only the callback is
        // notified.
        FingerprintDialog fragment = (FingerprintDialog) this.activity.getSupportFragmentManager().findFragmentByTag("wi76f4");

        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        // The callback is cleared after onCancel, so a repeated cancel reports nothing.
        if (callback != null) {
            callback.onCancel();
            callback = null;
        }
    }

    public final void authenticate(@Nullable Cipher cipher, @NonNull FingerprintCallback callback, @NonNull String title) {
        // The callback is stored before the branch, so the credential path, including its
        // null-intent cancel, can still report to it.
        this.callback = callback;
        // Resets a flag left by an earlier fallback that would otherwise swallow this request's
        // first cancel.
        suppressCancel = false;
        // A null cipher, no fingerprint-ready or face sensor, or no available fingerprint sends
        // the request to the credential screen without storing the cipher.
        if (cipher == null || (!FingerprintKeys.isFingerprintReady() && !FingerprintKeys.isFaceAvailable())
                || !FingerprintKeys.isFingerprintAvailable()) {
            showDeviceCredentialPrompt(title);
            return;
        }

        this.cipher = cipher;

        final String negativeButtonText = activity.getResources().getString(StringIds.mt_fingerprint_use_passcode);

        // A new callback per request, so its attempt count starts again at -1.
        authCallback = new FingerprintAuthCallback(this, title);

        if (TextUtils.isEmpty(" "))
            throw new IllegalArgumentException("Title must be set and non-empty.");

        if (!androidx.biometric.g_2.l(0))
            throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                    + Build.VERSION.SDK_INT + ": " + 0);

        if (TextUtils.isEmpty(negativeButtonText))
            throw new IllegalArgumentException("Negative text must be set and non-empty.");

        TextUtils.isEmpty(negativeButtonText);
        // The prompt spec keeps the title and the passcode button label for the prompt that is
        // shown later.
        promptInfo = new PromptSpec(title, negativeButtonText);

        new Handler().post(new p_2(this, 6));
    }

    /** Shows the biometric prompt that authenticate prepared (run from the posted task). */
    public final void showBiometricPrompt() {
        // The executor from the constructor makes the prompt's events reach authCallback on the
        // main thread.
        fragmentHolder = new PromptLauncher(activity, executor, authCallback);
        fragmentHolder.b(promptInfo, new PromptCrypto(cipher));
    }

    public final void showDeviceCredentialPrompt(@NonNull String title) {
        // The pending flag is raised before launching and is lowered again if there is nothing to
        // launch.
        activity.setPopupTransactionPending(true);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        Intent intent = keyguard.createConfirmDeviceCredentialIntent(
                s0_2.d(OtmlApplication.getContext()), title);
        // KeyguardManager returns null when the device has no secure lock screen, and the request
        // then ends as a cancel.
        if (intent == null) {
            activity.setPopupTransactionPending(false);
            cancel();
            return;
        }
        // The outcome comes back through the activity's onActivityResult under this request code.
        activity.startActivityForResult(intent, 0x17B5);
    }

    public final void fallbackToCredential(@NonNull String title) {
        // Set before the prompt fragment is cancelled, so the cancel error it emits is absorbed
        // instead of ending the request.
        suppressCancel = true;
        if (fragmentHolder != null) {
            FragmentManager fm = fragmentHolder.a;
            if (fm != null) {
                BiometricFragment fragment = (BiometricFragment) fm.findFragmentByTag("androidx.biometric.BiometricFragment");
                if (fragment != null) {
                    PromptLauncher.c(fragment, 3);
                }
            }
        }
        // Prompt state is dropped, but the callback stays so the credential result can still reach
        // it.
        authCallback = null;
        cipher = null;
        fragmentHolder = null;
        showDeviceCredentialPrompt(title);
    }
}
