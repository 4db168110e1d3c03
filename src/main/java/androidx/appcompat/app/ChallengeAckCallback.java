package androidx.appcompat.app;

import androidx.activity.h0_2;

import app.mobiletoken.SyncCallback;

import com.jalrevel.mobiletoken.network.response.SyncResponse;

import sync.CompletionCallback;

/**
 * End of the challenge acknowledgement after an automatic sync: either way the sync itself
 * succeeded, so the trace records how the acknowledgement went and the OTP generation goes on.
 */
public final class ChallengeAckCallback implements CompletionCallback {
    public final SyncCallback a;
    public final SyncResponse b;

    public ChallengeAckCallback(SyncCallback callback, SyncResponse response) {
        this.a = callback;
        this.b = response;
    }

    @Override
    public void onComplete() {
        // the sync went through, as SyncCallback records when no acknowledgement is needed
        a.traceEvent.setSuccess();
        a.traceEvent.setInfoDescription("ack_challenges_ok");
        // Both paths continue with the same sync response.
        a.continueAfterSync(b);
    }

    @Override
    public void onFailure(Exception e) {
        // A failed acknowledgement still marks the trace as successful; only the info text
        // differs.
        a.traceEvent.setSuccess();
        a.traceEvent.setInfoDescription("ack_challenges_ko");
        // The stack trace is added as a second info description after the "ack_challenges_ko"
        // marker.
        a.traceEvent.setInfoDescription(h0_2.M(e));
        a.continueAfterSync(b);
    }
}
