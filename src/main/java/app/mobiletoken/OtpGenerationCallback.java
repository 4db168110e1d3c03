/*
 * Handles the outcome of the fingerprint or passcode prompt that gates OTP generation. On cancel
 * or error, the host gets a failure trigger and a failed trace event is dispatched. On success,
 * the stored secret for the auth type is read from a private app directory and decrypted with the
 * configured base key and IV. It is then decrypted again with the authentication cipher and passed
 * on as a passcode: either to a SecretEncryptTask or straight to the host's auto-sync generation.
 * Security and I/O failures on that path go to host.reportGenerationFailure instead of a direct
 * dispatch.
 */
package app.mobiletoken;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintException;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;

import app.fingerprint.FingerprintCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import app.trace.TraceDispatcher;

import app.mobiletoken.event.TraceEvent;

public final class OtpGenerationCallback implements FingerprintCallback {

    public final OtpGenerator host;
    /**
     * When true and no cipher is supplied, the passcode file and cipher are used. It also picks
     * whether generation goes through SecretEncryptTask or passes true as the third flag.
     */
    public final boolean usePasscode;
    public final TraceEvent traceEvent;

    public OtpGenerationCallback(OtpGenerator host, boolean usePin, TraceEvent traceEvent) {
        this.host = host;
        this.usePasscode = usePin;
        this.traceEvent = traceEvent;
    }

    @Override
    public final void onCancel() {
        // The host is told first, then the event given at construction is marked failed, ended,
        // completed and dispatched, in that order.
        this.host.manageTrigger("generation_failed_user_cancelled");
        TraceEvent traceEvent = this.traceEvent;
        traceEvent.setTrigger("generation_failed_user_cancelled");
        traceEvent.setFailed(true);
        traceEvent.setReason("fingerprint_auth_cancel");
        traceEvent.addDetail("OtpGeneratorLabel");
        traceEvent.markEnd();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.complete();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public final void onError(FingerprintException e) {
        this.host.manageTrigger("generation_failed_generic");
        // A fresh event is used here, so the event passed to the constructor is not dispatched on
        // the error path.
        TraceEvent errorEvent = new TraceEvent(MtTrace.MtEvent.otp_gen);
        errorEvent.setTrigger("generation_failed_generic");
        errorEvent.setFailed(true);
        errorEvent.setReason("fingerprint_auth_err");
        errorEvent.addDetail("OtpGeneratorLabel");
        errorEvent.addDetail(h0_2.M(e));
        errorEvent.markEnd();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        errorEvent.complete();
        traceManager.dispatch(errorEvent);
    }

    @Override
    public final void onAuthenticated(AuthType authType, Cipher cipher) {
        final boolean usePasscode = this.usePasscode;
        final OtpGenerator host = this.host;
        try {
            // A null cipher means one must be built here; forcing AuthType.passcode keeps the
            // cipher and the file name below on the same type. A non-null cipher keeps the given
            // authType even when usePasscode is set.
            if (cipher == null) {
                if (usePasscode) {
                    authType = AuthType.passcode;
                }
                cipher = FingerprintKeys.createDecryptCipher(authType);
            }
            CryptoKeys keys = ConfigHolder.current;
            byte[] storageKey = keys.baseKey;
            byte[] storageIv = keys.baseIv;
            // Mode 0 is Context.MODE_PRIVATE. The RuntimeException thrown below is not one of the
            // caught types, so it leaves onAuthenticated uncaught.
            File dir = OtmlApplication.getContext().getDir("rsh_" + "mt0", 0);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new RuntimeException("Can't create the directory: " + dir);
            }
            String fileName = authType.getFileName();
            // The stored secret is encrypted on disk and additionally wrapped by the authentication cipher
            FileInputStream stream = null;
            byte[] encrypted;
            try {
                // A missing file raises FileNotFoundException, an IOException, which lands in the
                // catch below.
                stream = new FileInputStream(new File(dir, fileName + ".bin"));
                encrypted = CipherUtils.decrypt(d0_2.e(stream), storageKey, storageIv);
            } finally {
                // Runs even when opening failed, in which case stream is still null.
                d0_2.a(stream);
            }
            // Second layer: the data decrypted with the storage key is still wrapped and only the
            // authentication cipher yields the raw secret.
            byte[] secret_key = FingerprintKeys.finishCipher(cipher, encrypted);
            String passcode = h0_2.R(secret_key);
            if (usePasscode) {
                // With fingerprint hardware available, the raw secret and passcode go to
                // SecretEncryptTask together with this callback. Otherwise OTP generation starts
                // directly.
                if (FingerprintKeys.isFingerprintAvailable()) {
                    new SecretEncryptTask(this, host.getInflater().activity, secret_key, passcode).start();
                } else {
                    host.generateOtpWithAutoSync(passcode, true, true);
                }
            } else {
                host.generateOtpWithAutoSync(passcode, true, false);
            }
        } catch (GeneralSecurityException | IOException e1) {
            TraceEvent errorEvent = new TraceEvent(MtTrace.MtEvent.otp_gen);
            errorEvent.setTrigger("generation_failed_generic");
            errorEvent.setFailed(true);
            errorEvent.setReason("fingerprint_auth_err");
            errorEvent.addDetail("OtpGeneratorLabel");
            errorEvent.addDetail(h0_2.M(e1));
            host.reportGenerationFailure(new MtBrokenException(e1.getMessage(), e1), errorEvent);
        }
    }
}
