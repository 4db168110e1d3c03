/*
 * Receives biometric prompt events and passes them on to the controller's FingerprintCallback,
 * clearing that callback after each delivery so a later event finds nothing to report. An error
 * may fall back to the device credential screen, be reported to the callback, or, on a cancel,
 * tear down the controller's prompt state. Success hands the prompt's cipher, if any, to the
 * callback.
 */
package app.fingerprint;

import androidx.annotation.NonNull;
import androidx.biometric.e0_2;
import androidx.biometric.AuthSuccess;
import androidx.biometric.PromptCrypto;
import androidx.recyclerview.widget.r1_2;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintException;
import com.lorrinor.otml.util.LockScreenType;

import javax.crypto.Cipher;

public final class FingerprintAuthCallback extends e0_2 {
    public final FingerprintController controller;
    public final String title;
    /**
     * Starts at -1 and is raised by every r and s call, so the first error arriving before any s
     * call sees -1 and is reported directly. After one s call the count is 0, and a later timeout
     * or lockout falls back instead.
     */
    public int callCount = -1;

    public FingerprintAuthCallback(@NonNull FingerprintController controller, @NonNull String title) {
        super(0);
        this.controller = controller;
        this.title = title;
    }

    @Override
    public void r(int i, CharSequence charSequence) {
        // Post-increment: the test uses the count as it stood before this error.
        int previousCount = callCount++;
        // 3: timeout, 7: lockout, 1: hardware unavailable, 9: permanent lockout
        if (previousCount >= 0 && (i == 3 || i == 7 || i == 1 || i == 9)) {
            // When r1_2.l() gives LockScreenType.BooleanUnknown.TRUE, the request moves to the
            // credential screen; otherwise the error is reported.
            if (r1_2.l() == LockScreenType.BooleanUnknown.TRUE) {
                controller.fallbackToCredential(title);
            } else {
                if (controller.callback != null) {
                    controller.callback.onError(new FingerprintException(i, charSequence));
                    controller.callback = null;
                }
            }
        } else if (i == 5 || i == 10) {
            // 5: canceled, 10: canceled by the user
            if (controller.suppressCancel) {
                controller.suppressCancel = false;
            } else {
                // cancel() dismisses the dialog and reports onCancel, and the prompt state is
                // dropped so the next authenticate starts from nothing.
                controller.cancel();
                controller.callback = null;
                controller.authCallback = null;
                controller.cipher = null;
                controller.fragmentHolder = null;
            }
        } else if (i == 13) {
            // 13: negative button pressed
            if (r1_2.l() == LockScreenType.BooleanUnknown.TRUE) {
                controller.fallbackToCredential(title);
            } else {
                if (controller.callback != null) {
                    controller.callback.onError(new FingerprintException(i, charSequence));
                    controller.callback = null;
                }
            }
        } else {
            // Also reached by the timeout and lockout codes while the count was still -1.
            if (controller.callback != null) {
                controller.callback.onError(new FingerprintException(i, charSequence));
                controller.callback = null;
            }
        }
    }

    @Override
    public void s() {
        // Only counts; the failed attempt itself is not reported.
        callCount++;
    }

    @Override
    public void t(AuthSuccess result) {
        Cipher cipher;
        // The crypto object may be absent, and then onAuthenticated receives a null cipher.
        PromptCrypto fpObj = result.a;
        if (fpObj != null) {
            cipher = fpObj.b;
        } else
            cipher = null;
        if (controller.callback != null) {
            controller.callback.onAuthenticated(AuthType.fingerprint, cipher);
            controller.callback = null;
        }
    }
}
