/*
 * Handles the outcome of an authentication prompt for the mobile token. Cancellation and errors
 * only record a failed trace. Success unlocks stored data and starts a token sync. onAuthenticated
 * picks a cipher, reads the per-type .bin file from the private "rsh_mt0" directory and decrypts
 * it with the configured base key and IV. It then passes the result through the prompt cipher to
 * get the secret bytes and their string tag. The tag goes straight to
 * TokenSyncCommand.performSync, or, when passcode login is allowed and a fingerprint is available,
 * first through FingerprintSaveTask, which stores the bytes under a new fingerprint key and then
 * syncs.
 */
package app.mobiletoken;

import android.content.Context;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintException;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.TriggerListener;

import app.fingerprint.FingerprintCallback;

import app.mobiletoken.event.TraceEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class FingerprintAuthCallback implements FingerprintCallback {
    /**
     * When true, a cipher missing from the prompt is built for the passcode type, and a successful
     * unlock may be saved again under a fresh fingerprint key.
     */
    public final boolean allowPasscode;
    public final OtmlParameterResolver activity;
    public final TraceEvent traceEvent;
    public final TriggerListener triggerListener;

    /**
     * The listener may be null; each handler here checks it before firing a trigger directly.
     */
    public FingerprintAuthCallback(final TokenSyncCommand ign, final boolean allowPasscode, final OtmlParameterResolver activity,
                                   final TraceEvent traceEvent, final TriggerListener listener) {
        this.allowPasscode = allowPasscode;
        this.activity = activity;
        this.traceEvent = traceEvent;
        this.triggerListener = listener;
    }

    @Override
    public final void onCancel() {
        if (triggerListener != null) {
            triggerListener.manageTrigger("generation_failed_user_cancelled");
        }
        traceEvent.setEventName("generation_failed_user_cancelled");
        traceEvent.markFailure();
        final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        // finish is called on the event before it is dispatched, the same order every failure path
        // in this file uses.
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public final void onError(final FingerprintException exc) {
        if (triggerListener != null) {
            triggerListener.manageTrigger("mt_sync_failed");
        }
        traceEvent.setEventName("generation_failed_generic");
        traceEvent.setFailureReason("fingerprint_auth_err");
        traceEvent.addInfo(h0_2.M(exc));
        traceEvent.markFailure();
        final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public final void onAuthenticated(final AuthType authType, final Cipher cipher) {
        try {
            Cipher cipher1 = cipher;
            AuthType type = authType;
            // When the prompt does supply a cipher, the reported auth type is kept and only
            // decides which file is read.
            if (cipher1 == null) {
                // no cipher from the prompt: create one for the auth type in use
                type = allowPasscode ? AuthType.passcode : authType;
                cipher1 = FingerprintKeys.createDecryptCipher(type);
            }
            final CryptoKeys config = ConfigHolder.config;
            final byte[] fileKey = config.baseKey;
            final byte[] fileIv = config.baseIv;

            final Context context = OtmlApplication.getContext();
            final File dir = context.getDir("rsh_" + "mt0", Context.MODE_PRIVATE);
            // If the directory cannot be created, a RuntimeException is thrown; the catch below
            // does not handle it, so it leaves onAuthenticated.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new RuntimeException("Can't create the directory: " + dir);
            }

            byte[] encrypted;
            // The file read depends on the auth type in effect after the cipher choice above.
            final String name = type.getFileName();
            final byte[] data;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(dir, name + ".bin"));
                // The outer layer, made with the app-wide base key and IV, is removed first; the
                // inner bytes still need the prompt cipher.
                data = CipherUtils.decrypt(d0_2.e(fis), fileKey, fileIv);
            } finally {
                // The stream, still null if opening failed, is handed to d0_2.a whether or not
                // reading and decryption succeeded.
                d0_2.a(fis);
            }
            // Only this step needs the authenticated cipher; a GeneralSecurityException here goes
            // to the catch below.
            encrypted = FingerprintKeys.finishCipher(cipher1, data);
            final String tag = h0_2.R(encrypted);

            // With allowPasscode and a fingerprint available, the task syncs after saving; in the
            // other two cases the sync starts at once with the same arguments.
            if (allowPasscode) {
                if (FingerprintKeys.isFingerprintAvailable()) {
                    // re-create the fingerprint key and store the secret under it before syncing
                    new FingerprintSaveTask(this, activity.activity, encrypted, tag).start();
                } else {
                    TokenSyncCommand.performSync(activity, traceEvent, triggerListener, tag, true, true);
                }
            } else {
                TokenSyncCommand.performSync(activity, traceEvent, triggerListener, tag, true, true);
            }
        } catch (GeneralSecurityException | IOException e) {
            final TriggerListener listener = triggerListener;
            if (listener != null) {
                listener.manageTrigger("mt_sync_failed");
            }
            traceEvent.setEventName("generation_failed_generic");
            traceEvent.setFailureReason("fingerprint_auth_err");
            traceEvent.addInfo(h0_2.M(e));
            traceEvent.markFailure();
            final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            traceEvent.finish();
            traceManager.dispatch(traceEvent);
        }
    }
}
