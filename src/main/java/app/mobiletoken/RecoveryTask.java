/*
 * Loading task used while restoring a token. It creates the fingerprint and passcode key pairs,
 * stores the owner's new pin encrypted under each, and then lets the owner continue with
 * restoreAndStart. An exception delivered to onException records a broken mobile token on the
 * owner's trigger and trace.
 */
package app.mobiletoken;

import android.content.Context;

import androidx.activity.h0_2;

import app.mobiletoken.event.TraceEvent;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.task.LoadingTaskWithLooper;
import com.lorrinor.otml.util.TriggerListener;

import java.io.FileNotFoundException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public final class RecoveryTask extends LoadingTaskWithLooper {
    /**
     * Supplies the new pin, the trigger listener and the trace event, and takes control back
     * through restoreAndStart.
     */
    public final TokenRestoreCallback owner;

    public RecoveryTask(TokenRestoreCallback owner, Context context) {
        super(context, false);
        this.owner = owner;
    }

    @Override
    public final Object doWork_(Object obj) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Keys are created only when biometrics are reported available; the result is always null.
        if (FingerprintKeys.isBiometricAvailable()) {
            FingerprintKeys.createKeyPair(AuthType.fingerprint);
            FingerprintKeys.createKeyPair(AuthType.passcode);
        }
        return null;
    }

    @Override
    public final void onCompletion(Object of) throws FileNotFoundException {
        TokenRestoreCallback compObj = this.owner;
        // The pin is read from the owner at completion time, not at construction.
        String pin = compObj.newPin;

        // Store the pin encrypted under both freshly created auth keys.
        byte[] pinBytes = h0_2.z(pin);
        byte[] enc1 = FingerprintKeys.encryptWithPublicKey(pinBytes, AuthType.fingerprint);
        h0_2.l(0).putBytes("3eir", enc1);
        byte[] enc2 = FingerprintKeys.encryptWithPublicKey(pinBytes, AuthType.passcode);
        h0_2.l(0).putBytes("Ait8", enc2);

        // restoreAndStart runs only after both encrypted copies have been stored.
        compObj.restoreAndStart();
    }

    @Override
    public final void onException(Exception exc) {
        TokenRestoreCallback compObj = this.owner;
        TraceEvent traceEvent = compObj.traceEvent;
        TriggerListener trigger = compObj.triggerListener;

        if (trigger != null) {
            trigger.manageTrigger("generation_failed_mobile_token_broken");
        }
        traceEvent.setOutcome("generation_failed_mobile_token_broken");
        // The description touchid_pin_encryption marks the step where this failure arose.
        traceEvent.addInfo("mt_event_info_description", "touchid_pin_encryption");
        traceEvent.setErrorDetails(h0_2.M(exc));
        traceEvent.markEnd();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }
}
