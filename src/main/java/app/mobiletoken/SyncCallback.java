/*
 * Handles the result of the sync request made before OTP generation, sharing one trace event
 * across all branches. With useCachedIds, the stored challenges id is read and decrypted, then
 * sent to the ack endpoint in a ChallengeRequestTask run under a LoadingActionTask. A
 * ChallengeAckCallback holding this object and the response is the listener. Without it, control
 * goes straight to continueAfterSync. That method checks a store condition, then either dispatches
 * the event and calls host.generateOtp or reports that a deep sync is needed. onFailure sends
 * response errors through their own handler, broken-token errors to a failure trigger, and every
 * other exception to continueAfterSync(null).
 */
package app.mobiletoken;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;

import com.jalrevel.mobiletoken.network.MtResponseException;
import com.jalrevel.mobiletoken.network.response.SyncResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.task.LoadingActionTask;
import com.lorrinor.otml.util.CipherUtils;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;

import java.io.File;
import java.io.FileInputStream;

import app.token.request.ChallengeRequestTask;

import sync.SyncResponseCallback;

import app.trace.TraceDispatcher;

import app.mobiletoken.event.TraceEvent;

public final class SyncCallback implements SyncResponseCallback {

    public final OtpGenerator host;
    /**
     * Selects the challenge-acknowledgement branch in onResponse instead of continuing at once.
     */
    public final boolean useCachedIds;
    public final String title;
    public final String hint;
    public final TraceEvent traceEvent;
    /**
     * This and the two flags below are passed unchanged to host.generateOtp once the store check
     * passes.
     */
    public final String tokenRef;
    public final boolean restartOnSuccess;
    public final boolean showOnSuccess;

    public SyncCallback(OtpGenerator host, boolean useCachedIds, String title, String hint, TraceEvent traceEvent, String tokenRef, boolean restartOnSuccess, boolean showOnSuccess) {
        this.host = host;
        this.useCachedIds = useCachedIds;
        this.title = title;
        this.hint = hint;
        this.traceEvent = traceEvent;
        this.tokenRef = tokenRef;
        this.restartOnSuccess = restartOnSuccess;
        this.showOnSuccess = showOnSuccess;
    }

    @Override
    public final void onResponse(SyncResponse syncResponse) {
        final OtpGenerator host = this.host;
        final CryptoKeys keys = ConfigHolder.current;
        final TraceEvent traceEvent = this.traceEvent;
        // The trace event is not dispatched on this branch's success path, only when reading the
        // cached id fails.
        if (this.useCachedIds) {
            String challenges_id;
            try {
                byte[] storageKey = keys.baseKey;
                byte[] storageIv = keys.baseIv;
                File dir = OtmlApplication.getContext().getDir("rsh_" + "mt0", 0);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new RuntimeException("Can't create the directory: " + dir);
                }
                FileInputStream stream = null;
                byte[] cids;
                try {
                    stream = new FileInputStream(new File(dir, "cidf" + ".bin"));
                    cids = CipherUtils.decrypt(d0_2.e(stream), storageKey, storageIv);
                } finally {
                    d0_2.a(stream);
                }
                challenges_id = h0_2.R(cids);
            } catch (Exception e1) {
                MtBrokenException e = new MtBrokenException(e1.getMessage(), e1);
                // Status 0 or below records the deactivation step here; continueAfterSync uses a
                // wider threshold (below 2).
                if (syncResponse.getStatus() <= 0) {
                    traceEvent.putStep("sync_request", "mt_deactivation_reason");
                }
                traceEvent.setTrigger("generation_failed_mobile_token_broken");
                traceEvent.putParam("mt_event_info_description", "ack_challenges_global");
                traceEvent.addDetail(h0_2.M(e));
                traceEvent.markEnd();
                TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                traceEvent.complete();
                traceManager.dispatch(traceEvent);
                host.manageTrigger("generation_failed_mobile_token_broken");
                // Returns without starting the ack request, so no OTP is generated after a broken
                // cached id.
                return;
            }
            OtmlActivity otmlActivity = host.getOtmlActivity();
            androidx.appcompat.app.ChallengeAckCallback listener = new androidx.appcompat.app.ChallengeAckCallback(this, syncResponse);
            ChallengeRequestTask challengeTask = new ChallengeRequestTask(keys.tokenAckEndpoint);
            // The title and hint fields are sent as the activation id and the auth method of the
            // ack request.
            challengeTask.activationId = this.title;
            challengeTask.challengesId = challenges_id;
            challengeTask.listener = listener;
            challengeTask.authMethod = this.hint;
            new LoadingActionTask<>(otmlActivity, challengeTask, "", "").start();
        } else {
            traceEvent.markStep();
            continueAfterSync(syncResponse);
        }
    }

    /**
     * Checks consistency of generic store after
     * {@link SyncCallback#onResponse(SyncResponse)} or
     * {@link SyncCallback#onFailure(Exception)} and calls
     * {@link OtpGenerator#generateOtp(String, boolean, boolean)}
     * @param syncResponse containing the status of the update call, or null after a failure
     */
    public final void continueAfterSync(SyncResponse syncResponse) {
        OtpGenerator host = this.host;
        TraceEvent traceEvent = this.traceEvent;
        // A null response, passed after a failure, skips this. Status 0 or 1 records the step;
        // status 2 does not.
        if (syncResponse != null && (syncResponse.getStatus() < 2)) {
            traceEvent.putStep("sync_request", "mt_deactivation_reason");
        }
        boolean consistent = false;
        try {
            byte[][] records = h0_2.a0();
            // The check passes only if c0's value is below records.length - 1. For example, with 5
            // records it must be 3 or less. Any exception leaves consistent false and forces the
            // deep-sync branch.
            consistent = h0_2.c0() < records.length - 1;
        } catch (Exception ignored) {}
        if (!consistent) {
            traceEvent.setTrigger("generation_failed_need_deep_sync");
            traceEvent.addDetail("onSyncCompleted");
            traceEvent.markEnd();
            TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            traceEvent.complete();
            traceManager.dispatch(traceEvent);
            host.manageTrigger("generation_failed_need_deep_sync");
            return;
        }
        // The success path completes and dispatches without markEnd, and before generateOtp, so
        // later generation steps are not recorded on this event.
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.complete();
        traceManager.dispatch(traceEvent);
        host.generateOtp(this.tokenRef, this.restartOnSuccess, this.showOnSuccess);
    }

    @Override
    public final void onFailure(Exception e) {
        final TraceEvent sp = this.traceEvent;
        // Ended first so every branch below dispatches or continues with an end mark already set.
        sp.markEnd();
        if (e instanceof MtResponseException) {
            MtResponseException responseException = (MtResponseException) e;
            // When handleError returns true, the event gets the response code as its reason and is
            // dispatched; otherwise the failed sync is treated as non-fatal and generation
            // proceeds.
            if (responseException.handleError(host, sp)) {
                sp.setReason("autosync_failed_code_" + responseException.code);
                sp.addDetail(h0_2.M(e));
                TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                sp.complete();
                traceManager.dispatch(sp);
                return;
            }
            continueAfterSync(null);
        } else if (e instanceof MtBrokenException) {
            host.manageTrigger("generation_failed_mobile_token_broken");
            sp.setTrigger("generation_failed_mobile_token_broken");
            sp.addDetail(h0_2.M(e));
            TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            sp.complete();
            traceManager.dispatch(sp);
        } else {
            // Any other exception also proceeds to the store check and possible generation, as if
            // the sync had simply not reported a status.
            continueAfterSync(null);
        }
    }
}
