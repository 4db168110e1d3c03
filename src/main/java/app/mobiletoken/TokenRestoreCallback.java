/*
 * Handles the outcome of the ChangePinTask started by PinChangeCommand, using two flags fixed at
 * construction and a trace event shared with that command. On success, onComplete either starts
 * RecoveryTask when moving from PIN to fingerprint, or deletes the stored key files and
 * fingerprint keys and then calls restoreAndStart when leaving fingerprint. Otherwise it calls
 * restoreAndStart directly. restoreAndStart decrypts a stored file and starts a
 * ChallengeRequestTask with a CacheHolder as its listener, while onFailure maps the error type to
 * a trigger and a finished, dispatched trace event.
 */
package app.mobiletoken;

import android.content.Context;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;
import androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.network.MtResponseException;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.task.LoadingActionTask;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.TriggerListener;
import app.map.overlay.CacheHolder;
import app.mobiletoken.event.TraceEvent;
import app.trace.TraceDispatcher;
import app.token.request.ChallengeRequestTask;
import sync.CompletionCallback;

import java.io.File;
import java.io.FileInputStream;

public final class TokenRestoreCallback implements CompletionCallback {
    /**
     * PinChangeCommand passes fingerprintEnabled=true when leaving fingerprint and
     * passcodeEnabled=true when moving to fingerprint; a PIN-to-PIN change sets neither.
     */
    public final boolean fingerprintEnabled;
    public final boolean passcodeEnabled;
    public final OtmlParameterResolver activityHolder;
    public final String newPin;
    public final TriggerListener triggerListener;
    public final TraceEvent traceEvent;
    public final String deviceId;
    public final String authMethod;

    public TokenRestoreCallback(OtmlParameterResolver activityHolder, TriggerListener triggerListener, String newPin, String deviceId, String authMethod, TraceEvent traceEvent, boolean fingerprintEnabled, boolean passcodeEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
        this.passcodeEnabled = passcodeEnabled;
        this.activityHolder = activityHolder;
        this.newPin = newPin;
        this.triggerListener = triggerListener;
        this.traceEvent = traceEvent;
        this.deviceId = deviceId;
        this.authMethod = authMethod;
    }

    public final void restoreAndStart() {
        MtBrokenException e;
        ralleria.CryptoKeys cryptoKeys = ralleria.ConfigHolder.config;
        // Any failure while reading or decrypting the file, including the directory error thrown
        // inside this block, is wrapped in MtBrokenException and handled after the outer try.
        try {
            String bytesToString;
            try {
                byte[] bArr = cryptoKeys.baseKey;
                byte[] bArr2 = cryptoKeys.baseIv;
                Context context = OtmlApplication.getContext();
                File dir = context.getDir("rsh_mt0", 0);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new RuntimeException("Can't create the directory: " + dir);
                }
                FileInputStream fileInputStream = null;
                byte[] decrypt;
                try {
                    fileInputStream = new FileInputStream(new File(dir, "cidf.bin"));
                    // Decrypted with the same configured base key and IV that PinChangeCommand
                    // uses for its PIN file.
                    decrypt = CipherUtils.decrypt(d0_2.e(fileInputStream), bArr, bArr2);
                } finally {
                    d0_2.a(fileInputStream);
                }
                bytesToString = h0_2.R(decrypt);
            } catch (Exception e2) {
                throw new MtBrokenException(e2.getMessage(), e2);
            }
            OtmlActivity otmlActivity = this.activityHolder.activity;
            String str = this.deviceId;
            String str2 = this.authMethod;
            CacheHolder cacheHolder = new CacheHolder(this);
            // The task targets the configured acknowledgement endpoint; deviceId becomes
            // activationId and the decrypted text becomes challengesId, all set before start.
            ChallengeRequestTask challengeRequestTask = new ChallengeRequestTask(cryptoKeys.tokenAckEndpoint);
            challengeRequestTask.activationId = str;
            challengeRequestTask.challengesId = bytesToString;
            challengeRequestTask.listener = cacheHolder;
            challengeRequestTask.authMethod = str2;
            new LoadingActionTask<>(otmlActivity, challengeRequestTask, "", "").start();
            // Returning here skips the failure handling below, which runs only when
            // MtBrokenException was caught.
            return;
        } catch (MtBrokenException e3) {
            e = e3;
        }
        TriggerListener triggerListener = this.triggerListener;
        if (triggerListener != null) {
            triggerListener.manageTrigger("generation_failed_mobile_token_broken");
        }
        TraceEvent traceEvent2 = this.traceEvent;
        traceEvent2.setStatus("generation_failed_mobile_token_broken");
        // The info entry ack_challenges_global keeps this failure apart from the PIN-change
        // failures reported in onFailure.
        traceEvent2.addInfo("mt_event_info_description", "ack_challenges_global");
        traceEvent2.setDetail(h0_2.M(e));
        traceEvent2.finish();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent2.prepare();
        traceManager.dispatch(traceEvent2);
    }

    @Override
    public final void onComplete() {
        boolean z = this.passcodeEnabled;
        boolean z2 = this.fingerprintEnabled;
        if (!z2 && z) {
            // Switching to fingerprint authentication
            new RecoveryTask(this, this.activityHolder.activity).start();
        } else if (!z2 || z) {
            // Reached with neither flag set, as for a PIN-to-PIN change, or with both flags set.
            restoreAndStart();
        } else {
            // Switching away from fingerprint authentication: drop the stored key files
            Context context = OtmlApplication.getContext();
            File dir = context.getDir("rsh_mt0", 0);
            if (dir.exists() || dir.mkdirs()) {
                // Both AuthType files are removed, with their delete results ignored, then the
                // fingerprint keys, all before restoreAndStart begins.
                new File(dir, keys.KeyBuilder.build(AuthType.passcode.getFileName(), ".bin")).delete();
                new File(dir, keys.KeyBuilder.build(AuthType.fingerprint.getFileName(), ".bin")).delete();
                FingerprintKeys.deleteKeys();
                restoreAndStart();
                return;
            }
            // If the directory cannot be created, nothing is deleted and the restore never starts.
            throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        boolean z = exc instanceof MtResponseException;
        TriggerListener triggerListener2 = this.triggerListener;
        TraceEvent traceEvent2 = this.traceEvent;
        if (z) {
            MtResponseException mtResponseException = (MtResponseException) exc;
            // With no listener, or when handleError returns true, no mt_changepin_ko status is set
            // here; only the reason and detail are added, e.g. "change_pin_failed_code_403" for
            // code 403.
            if (triggerListener2 == null || mtResponseException.handleError(triggerListener2, traceEvent2)) {
                traceEvent2.setReason("change_pin_failed_code_" + mtResponseException.code);
                traceEvent2.setDetail(h0_2.M(exc));
                traceEvent2.finish();
                TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                traceEvent2.prepare();
                traceManager.dispatch(traceEvent2);
                return;
            }
            // Otherwise the generic PIN-change failure trigger and status are used, with the same
            // code-based reason.
            triggerListener2.manageTrigger("mt_changepin_ko");
            traceEvent2.setStatus("mt_changepin_ko");
            traceEvent2.setReason("change_pin_failed_code_" + mtResponseException.code);
            traceEvent2.setDetail(h0_2.M(exc));
            traceEvent2.finish();
            TraceDispatcher traceManager2 = OtmlApplication.getTraceManager();
            traceEvent2.prepare();
            traceManager2.dispatch(traceEvent2);
        } else if (exc instanceof MtBrokenException) {
            if (triggerListener2 != null) {
                triggerListener2.manageTrigger("generation_failed_mobile_token_broken");
            }
            traceEvent2.setStatus("generation_failed_mobile_token_broken");
            traceEvent2.setDetail(h0_2.M(exc));
            traceEvent2.finish();
            TraceDispatcher traceManager3 = OtmlApplication.getTraceManager();
            traceEvent2.prepare();
            traceManager3.dispatch(traceEvent2);
        } else {
            if (triggerListener2 != null) {
                triggerListener2.manageTrigger("mt_changepin_ko");
            }
            traceEvent2.setStatus("mt_changepin_ko");
            traceEvent2.setReason("change_pin_failed");
            traceEvent2.setDetail(h0_2.M(exc));
            traceEvent2.finish();
            TraceDispatcher traceManager4 = OtmlApplication.getTraceManager();
            traceEvent2.prepare();
            traceManager4.dispatch(traceEvent2);
        }
    }
}
