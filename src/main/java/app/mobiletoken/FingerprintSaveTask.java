/*
 * Completes a switch from passcode to fingerprint unlocking. It re-creates the fingerprint key
 * pair, stores the unlocked bytes under that key, then runs the token sync the callback would
 * otherwise have run. doWork_ clears FingerprintKeys.cachedKeyState and creates the pair when
 * biometrics are available. onCompletion encrypts the bytes with the fingerprint public key, wraps
 * them again with the configured base key and IV, and writes them to a fixed .bin file in the
 * private "rsh_mt0" directory. The owning FingerprintAuthCallback supplies the screen, trace event
 * and listener for the sync, and onException reports failures as a separate sync trace.
 */
package app.mobiletoken;

import android.content.Context;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.task.LoadingTaskWithLooper;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.TriggerListener;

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

public final class FingerprintSaveTask extends LoadingTaskWithLooper<Void, Void> {
    /**
     * Passed unchanged to performSync once the bytes are written.
     */
    public final String tag;
    /**
     * Unlocked bytes from the callback; onCompletion encrypts them before anything is written.
     */
    public final byte[] bytes;
    public final FingerprintAuthCallback owner;

    public FingerprintSaveTask(final FingerprintAuthCallback owner, final Context context, final byte[] bytes, final String tag) {
        super(context, false);
        this.owner = owner;
        this.bytes = bytes;
        this.tag = tag;
    }

    @Override
    public final Void doWork_(final Void param) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // When biometrics are not available, no key is created here, yet onCompletion still
        // encrypts with the fingerprint public key.
        if (FingerprintKeys.isBiometricAvailable()) {
            FingerprintKeys.cachedKeyState = null;

            FingerprintKeys.createKeyPair(AuthType.fingerprint);
        }
        return null;
    }

    @Override
    public final void onCompletion(final Void param) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The layers go on in the reverse of the order FingerprintAuthCallback removes them: the
        // fingerprint public key first, then the base key and IV.
        final byte[] encrypted = FingerprintKeys.encryptWithPublicKey(bytes, AuthType.fingerprint);

        final CryptoKeys config = ConfigHolder.config;
        final byte[] fileKey = config.baseKey;
        final byte[] fileIv = config.baseIv;

        final Context context = OtmlApplication.getContext();
        final File dir = context.getDir("rsh_mt0", Context.MODE_PRIVATE);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("Can't create the directory: " + dir);
        }

        FileOutputStream fos = null;
        try {
            // The name here is fixed rather than taken from AuthType.getFileName, as the reading
            // side does.
            fos = new FileOutputStream(new File(dir, "3" + "e" + "i" + "r" + ".bin"));
            fos.write(CipherUtils.encrypt(encrypted, fileKey, fileIv));
        } finally {
            d0_2.a(fos);
        }
        // The sync is reached only after the write and its finally block complete, so an exception
        // while writing skips it.
        TokenSyncCommand.performSync(owner.activity, owner.traceEvent, owner.triggerListener, tag, true, true);
    }

    @Override
    public final void onException(final Exception exception) {
        final TriggerListener triggerListener = owner.triggerListener;
        if (triggerListener != null) {
            triggerListener.manageTrigger("mt_sync_failed");
        }
        // A new sync event with the sync flag and a start mark is built instead of reusing
        // owner.traceEvent, so this failure is traced as an event of its own.
        final TraceEvent traceEvent = new TraceEvent(MtTrace.MtEvent.sync);
        traceEvent.setSyncFlag(true);
        traceEvent.markSyncStart();

        traceEvent.setEventName("generation_failed_generic");
        traceEvent.setFailureReason("fingerprint_auth_err");
        // The fixed label "OtpGeneratorLabel" goes in before the exception info.
        traceEvent.addInfo("OtpGeneratorLabel");
        traceEvent.addInfo(h0_2.M(exception));
        traceEvent.markFailure();
        final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }

}
