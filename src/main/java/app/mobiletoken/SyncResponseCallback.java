/*
 * Receives the result of a token sync request. On a response it reads the stored challenges id
 * from the encrypted "cidf.bin" file in the private "rsh_mt0" directory, and any failure in that
 * read marks the token as broken. With fetchChallenges set, it then sends a ChallengeRequestTask
 * carrying the request id, challenges id and payload, with an n_2 listener built from this
 * callback and the response. Otherwise it records success at once through handleSuccess. onFailure
 * maps the failure type to a trigger and a failure reason. Each path that ends here finishes and
 * dispatches the shared trace event; the challenge path leaves it open.
 */
package app.mobiletoken;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;
import androidx.room.n_2;

import app.token.request.ChallengeRequestTask;
import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.network.MtResponseException;
import com.jalrevel.mobiletoken.network.response.SyncResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.task.LoadingActionTask;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.TriggerListener;

import app.mobiletoken.event.TraceEvent;

import java.io.File;
import java.io.FileInputStream;

public final class SyncResponseCallback implements sync.SyncResponseCallback {
    /**
     * When true, a successful response is followed by a challenge request instead of an immediate
     * success trace.
     */
    public final boolean fetchChallenges;
    public final OtmlParameterResolver activity;
    /**
     * Sent as the challenge request's activationId.
     */
    public final String requestId;
    /**
     * Sent as the challenge request's authMethod.
     */
    public final String payload;
    public final TraceEvent traceEvent;
    public final TriggerListener triggerListener;

    public SyncResponseCallback(final boolean fetchChallenges, final OtmlParameterResolver activity,
                                final String requestId, final String payload,
                                final TraceEvent traceEvent, final TriggerListener triggerListener) {
        this.fetchChallenges = fetchChallenges;
        this.activity = activity;
        this.requestId = requestId;
        this.payload = payload;
        this.traceEvent = traceEvent;
        this.triggerListener = triggerListener;
    }

    @Override
    public final void onResponse(final SyncResponse response) {
        final CryptoKeys config = ConfigHolder.config;
        try {
            final String attemptCause;
            // any failure while reading the stored challenges id marks the token as broken
            try {
                final byte[] fileKey = config.baseKey;
                final byte[] fileIv = config.baseIv;
                // Mode 0 is Context.MODE_PRIVATE, so this opens the same private directory the
                // fingerprint classes use.
                final File dir = OtmlApplication.getContext().getDir("rsh_" + "mt0", 0);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new RuntimeException("Can't create the directory: " + dir);
                }
                FileInputStream fis = null;
                final byte[] data;
                try {
                    fis = new FileInputStream(new File(dir, "cidf" + ".bin"));
                    data = CipherUtils.decrypt(d0_2.e(fis), fileKey, fileIv);
                } finally {
                    d0_2.a(fis);
                }
                attemptCause = h0_2.R(data);
            } catch (Exception e) {
                throw new MtBrokenException(e.getMessage(), e);
            }
            // next step get the challenges
            if (fetchChallenges) {
                final OtmlActivity otmlActivity = activity.activity;
                final String requestId = this.requestId;
                final String authMethod = payload;
                final n_2 callback = new n_2(this, response, false);
                final ChallengeRequestTask request = new ChallengeRequestTask(config.tokenAckEndpoint);
                request.activationId = requestId;
                request.challengesId = attemptCause;
                request.listener = callback;
                request.authMethod = authMethod;
                // The request runs through a LoadingActionTask on the activity with two empty
                // string arguments, and onResponse returns without finishing the trace event.
                new LoadingActionTask<>(otmlActivity, request, "", "").start();
                return;
            }
            handleSuccess(response);
        } catch (MtBrokenException e) {
            if (triggerListener != null) {
                triggerListener.manageTrigger("generation_failed_mobile_token_broken");
            }
            // The same status rule as handleSuccess applies, so even a broken-token failure
            // records the deactivation reason for non-positive statuses.
            if (response.getStatus() <= 0) {
                traceEvent.setAttribute("sync_request", "mt_deactivation_reason");
            }
            traceEvent.setFailureReason("generation_failed_mobile_token_broken");
            traceEvent.addAttribute("mt_event_info_description", "sync readChallengesId");
            traceEvent.addInfo(h0_2.M(e));
            traceEvent.markFailure();
            final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            traceEvent.finish();
            traceManager.dispatch(traceEvent);
        }
    }

    /**
     * Marks the shared trace event successful and dispatches it. A status of zero or below, for
     * example 0 or -1, also tags the event with a deactivation reason; status 1 does not.
     */
    public final void handleSuccess(final SyncResponse response) {
        if (triggerListener != null) {
            triggerListener.manageTrigger("mt_sync_success");
        }
        if (response.getStatus() <= 0) {
            traceEvent.setAttribute("sync_request", "mt_deactivation_reason");
        }
        traceEvent.markSuccess();
        final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public final void onFailure(final Exception exc) {
        final boolean responseExc = exc instanceof MtResponseException;
        final TriggerListener listener = triggerListener;
        final TraceEvent event = traceEvent;
        if (responseExc) {
            final MtResponseException e = (MtResponseException) exc;
            if (listener != null) {
                // With a listener, the exception's own handleError gets the first chance; the
                // generic trigger and event name apply only when it returns false. Without a
                // listener, handleError is not called and no event name is set here.
                if (!e.handleError(listener, event)) {
                    listener.manageTrigger("mt_sync_failed");
                    event.setEventName("mt_sync_failed");
                }
            }
            // The response code goes into the reason, for example code 500 gives
            // "sync_failed_code_500".
            event.setFailureReason("sync_failed_code_" + e.code);
            event.addInfo(h0_2.M(exc));
            event.markFailure();
            final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            event.finish();
            traceManager.dispatch(event);
        } else if (exc instanceof MtBrokenException) {
            if (listener != null) {
                listener.manageTrigger("generation_failed_mobile_token_broken");
            }
            event.setFailureReason("sync_failed");
            event.setEventName("generation_failed_mobile_token_broken");
            event.addInfo(h0_2.M(exc));
            event.markFailure();
            final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            event.finish();
            traceManager.dispatch(event);
        } else {
            // Any other exception keeps whatever event name the event already had.
            if (listener != null) {
                listener.manageTrigger("mt_sync_failed");
            }
            event.setFailureReason("sync_failed");
            event.addInfo(h0_2.M(exc));
            event.markFailure();
            final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            event.finish();
            traceManager.dispatch(event);
        }

    }

}
