/*
 * Runs the fingerprint activation path as a loading task. The work step creates the two auth key
 * pairs. On completion a random code is generated to act as the pin, stored encrypted once per
 * key, and passed to ActivationHandler.startActivation. Exceptions delivered to onException go to
 * ActivationHandler.reportFailure with the same trigger and trace event.
 */
package app.mobiletoken;

import android.content.Context;

import androidx.activity.h0_2;

import app.mobiletoken.event.TraceEvent;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.task.LoadingTaskWithLooper;
import com.lorrinor.otml.util.TriggerListener;

import java.io.FileNotFoundException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public final class ActivationTask extends LoadingTaskWithLooper {
    /**
     * These fields carry the activation inputs from perform, unchanged, to startActivation or
     * reportFailure.
     */
    public final OtmlParameterResolver context;
    public final String username;
    public final String authMethod;
    public final TriggerListener trigger;
    public final TraceEvent traceEvent;

    public ActivationTask(ActivationHandler ah, Context context, OtmlParameterResolver ctx, String uname, String am, TriggerListener trigger, TraceEvent traceEvent) {
        super(context, false);
        this.context = ctx;
        this.username = uname;
        this.authMethod = am;
        this.trigger = trigger;
        this.traceEvent = traceEvent;
    }

    @Override
    public final Object doWork_(Object obj) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Key pairs are created only when biometrics are reported available; either way the result
        // is null.
        if (FingerprintKeys.isBiometricAvailable()) {
            FingerprintKeys.createKeyPair(AuthType.fingerprint);
            FingerprintKeys.createKeyPair(AuthType.passcode);
        }
        return null;
    }

    @Override
    public final void onCompletion(Object obj) throws FileNotFoundException {
        // A generated code serves as the pin; it is stored encrypted under both auth keys.
        String code = FingerprintKeys.nextRandomCode();
        byte[] codeBytes = h0_2.z(code);
        byte[] enc1 = FingerprintKeys.encryptWithPublicKey(codeBytes, AuthType.fingerprint);
        // The fingerprint and passcode copies of the code are stored under separate keys.
        h0_2.l(0).putBytes("3eir", enc1);
        byte[] enc2 = FingerprintKeys.encryptWithPublicKey(codeBytes, AuthType.passcode);
        h0_2.l(0).putBytes("Ait8", enc2);
        ActivationHandler.startActivation(this.context, this.username, code, this.authMethod, this.trigger, this.traceEvent);
    }

    @Override
    public final void onException(Exception exc) {
        ActivationHandler.reportFailure(exc, this.trigger, this.traceEvent);
    }
}
