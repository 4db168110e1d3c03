/*
 * Receives the outcome of a biometric prompt for a pin change. Cancel and error each fire a
 * trigger and dispatch the trace with a failure outcome. On success, the stored pin file for the
 * auth type is read, decrypted with the configured base key and IV, and passed through the
 * authenticated cipher. The resulting pin goes to PinChangeCommand.startPinAction. Security and
 * I/O failures on that path are reported like an authentication error.
 */
package app.mobiletoken;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;

import app.mobiletoken.event.TraceEvent;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintException;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.TriggerListener;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class FingerprintCallback implements app.fingerprint.FingerprintCallback {
    /**
     * These fields hold the pin change inputs passed on to startPinAction; the trace event must be
     * non-null, since every callback writes to it.
     */
    public final OtmlParameterResolver context;
    public final TraceEvent traceEvent;
    public final String username;
    public final String authMethod;
    public final TriggerListener trigger;

    public FingerprintCallback(PinChangeCommand commandContext, OtmlParameterResolver context, TraceEvent traceEvent, String mtUsername, String authMethod, TriggerListener trigger) {
        this.context = context;
        this.traceEvent = traceEvent;
        this.username = mtUsername;
        this.authMethod = authMethod;
        this.trigger = trigger;
    }

    @Override
    public final void onCancel() {
        TriggerListener trigger = this.trigger;
        if (trigger!=null){
            trigger.manageTrigger("generation_failed_user_cancelled");
        }
        TraceEvent traceEvent = this.traceEvent;
        traceEvent.setOutcome("generation_failed_user_cancelled");
        traceEvent.markEnd();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public final void onError(FingerprintException exc) {
        TriggerListener trigger = this.trigger;
        if (trigger!=null){
            // Errors fire the pin change failure trigger but record a generic generation failure
            // outcome with reason fingerprint_auth_err.
            trigger.manageTrigger("mt_changepin_ko");
        }
        TraceEvent traceEvent = this.traceEvent;
        traceEvent.setOutcome("generation_failed_generic");
        traceEvent.setFailureReason("fingerprint_auth_err");
        traceEvent.setErrorDetails(h0_2.M(exc));
        traceEvent.markEnd();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public final void onAuthenticated(AuthType authType, Cipher cipher) {
        Cipher signature = null;
        TraceEvent traceEvent = this.traceEvent;
        try {
            // A null cipher from the prompt is replaced by a fresh decrypt cipher for the same
            // auth type.
            if (cipher == null) {
                signature = FingerprintKeys.createDecryptCipher(authType);
            } else {
                signature = cipher;
            }
            CryptoKeys config = ConfigHolder.defaultConfiguration;
            byte[] key = config.baseKey;
            byte[] iv = config.baseIv;

            File rootDir = OtmlApplication.getContext().getDir(new StringBuilder("rsh_").append("mt0").toString(), 0);
            if (rootDir.exists() || rootDir.mkdirs()) {
                // The file is named after the auth type with a .bin suffix, inside the same
                // rsh_mt0 directory that the activation reset prunes.
                File file = new File(rootDir, new StringBuilder().append(authType.getFileName()).append(".bin").toString());
                FileInputStream s = null;
                byte[] b = null;
                // The stream is closed in finally, whether reading or decrypting succeeds or
                // throws.
                try {
                    s = new FileInputStream(file);
                    byte[] data = d0_2.e(s);
                    b = CipherUtils.decrypt(data, key, iv);
                } finally {
                    d0_2.a(s);
                }

                // The file layer is removed first, then the authenticated cipher yields the pin.
                byte[] pinBytes = FingerprintKeys.finishCipher(signature, b);
                String pin = h0_2.R(pinBytes);

                OtmlParameterResolver context = this.context;
                String username = this.username;
                String authMethod = this.authMethod;

                // On success the method returns here, so the exception below is reached only when
                // the directory can't be created.
                PinChangeCommand.startPinAction(context, this.trigger, pin, username, authMethod, traceEvent, true, false);
                return;
            }
            // This RuntimeException is not one of the caught types, so it escapes onAuthenticated
            // without firing a trigger or dispatching the trace.
            throw new RuntimeException(new StringBuilder("Can't create the directory: ").append(rootDir).toString());
        } catch (GeneralSecurityException | IOException ex) {
            Exception exc = ex;
            TriggerListener trigger = this.trigger;
            if (trigger != null) {
                trigger.manageTrigger("mt_changepin_ko");
            }
            traceEvent.setOutcome("generation_failed_generic");
            traceEvent.setFailureReason("fingerprint_auth_err");
            traceEvent.setErrorDetails(h0_2.M(exc));
            traceEvent.markEnd();
            TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            traceEvent.finish();
            traceManager.dispatch(traceEvent);
        }
    }
}
