/*
 * Runs key-pair creation in doWork_. onCompletion then encrypts the given secret with the
 * fingerprint public key, encrypts that again with the base AES key and IV, writes it to
 * "3eir.bin" in "rsh_mt0", and asks the host to generate an OTP with auto sync. onException fires
 * the "generation_failed_generic" trigger on the host and dispatches a failed otp_gen trace event.
 */
package app.mobiletoken;

import android.content.Context;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;
import androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.task.LoadingTaskWithLooper;
import com.lorrinor.otml.util.CipherUtils;
import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import app.trace.TraceDispatcher;
import app.mobiletoken.event.TraceEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

// Creates the fingerprint key pair, stores the secret encrypted with it and restarts OTP generation.
public final class SecretEncryptTask extends LoadingTaskWithLooper<Void, Void> {

    /**
     * Provides the host that receives the OTP request and the failure trigger.
     */
    public final OtpGenerationCallback controller;
    public final byte[] encryptedSecret;
    public final String label;

    public SecretEncryptTask(OtpGenerationCallback controller, OtmlActivity activity, byte[] encryptedSecret, String label) {
        super(activity, false);
        this.controller = controller;
        this.encryptedSecret = encryptedSecret;
        this.label = label;
    }

    @Override
    public Void doWork_(Void arg) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException {
        if (FingerprintKeys.isBiometricAvailable()) {
            // Clearing the cached key state makes the "was_passcode_resetted" check in
            // MobileTokenPropertyResolver recompute it after the key pair is replaced.
            FingerprintKeys.cachedKeyState = null;
            FingerprintKeys.createKeyPair(AuthType.fingerprint);
        }
        return null;
    }

    @Override
    public void onCompletion(Void neverUsedResult) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The secret is encrypted twice: first with the fingerprint public key, then with the base
        // AES key before it is written.
        byte[] encryptedSecretWithTouch = FingerprintKeys.encryptWithPublicKey(encryptedSecret, AuthType.fingerprint);

        CryptoKeys keys = ConfigHolder.keys;
        byte[] aesKey = keys.baseKey;
        byte[] aesIv = keys.baseIv;

        File dir = OtmlApplication.getContext().getDir("rsh_mt0", Context.MODE_PRIVATE);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates any existing file, so a previously stored secret is
            // replaced.
            out = new FileOutputStream(new File(dir, "3eir.bin"));
            out.write(CipherUtils.encrypt(encryptedSecretWithTouch, aesKey, aesIv));
        } finally {
            d0_2.a(out);
        }
        // Reached only after the write succeeds; a write exception skips OTP generation.
        controller.host.generateOtpWithAutoSync(label, true, true);
    }

    @Override
    public void onException(Exception ex) {
        controller.host.manageTrigger("generation_failed_generic");
        TraceEvent event = new TraceEvent(MtTrace.MtEvent.otp_gen);
        event.setResult("generation_failed_generic");
        // The event is opened with begin and closed with end, and only then prepared and
        // dispatched to the trace manager.
        event.begin();
        event.setFailed(true);
        event.setReason("fingerprint_auth_err");
        event.addTag("OtpGeneratorLabel");
        event.addTag(h0_2.M(ex));
        event.end();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        event.prepare();
        traceManager.dispatch(event);
    }
}
