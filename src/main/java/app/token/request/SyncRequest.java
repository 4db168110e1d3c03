/*
 * Sends a signed, encrypted sync request built from activationData. On success it saves the
 * returned activation status and any new challenges, then passes the response to syncCallback.
 * Both activationData and syncCallback must be assigned before the request runs, as neither is
 * null-checked. A storage failure is turned into MtBrokenException, and the callback is then not
 * called.
 */
package app.token.request;

import androidx.datastore.preferences.protobuf.EncryptedFileStore;

import com.jalrevel.mobiletoken.network.response.MtResponse;
import com.jalrevel.mobiletoken.network.response.SyncResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

import ralleria.ActivationData;
import sync.SyncResponseCallback;
import token.MobileTokenService;
import text.StringUtils;

public final class SyncRequest extends MtRequest {

    public SyncRequest(String endpointPath) {
        super(endpointPath);
    }

    public SyncResponseCallback syncCallback;
    public ActivationData activationData;

    @Override
    public final JSONObject buildPayload() throws JSONException {
        final String fingerprint = MobileTokenService.deviceFingerprint();

        final ActivationData activationData = this.activationData;

        final String pin = activationData.pin;

        final JSONObject payload = new JSONObject();
        payload.put("challenge", activationData.challenge);
        payload.put("activationID", activationData.activationId);
        payload.put("otp", activationData.otp);

        // The pin field is sent only for a non-empty PIN; every other field is always present,
        // with timestamp written as a decimal string.
        if (StringUtils.isNotEmpty(activationData.pin)) {
            payload.put("pin", pin);
        }

        payload.put("challenges_id", activationData.challengesId);
        payload.put("fingerprint", fingerprint);
        payload.put("timestamp", String.valueOf(activationData.timestamp));
        payload.put("auth_method", activationData.extraData);
        return payload;
    }

    @Override
    public final MtResponse createResponse(String responseText, byte[] sessionKey, byte[] sessionIv) {
        return new SyncResponse(responseText, sessionKey, sessionIv);
    }

    @Override
    public final void notifySuccess(MtResponse response) throws MtBrokenException {
        final SyncResponse syncResponse = (SyncResponse) response;
        // Stores the activation state and, when present, the new challenge
        try {
            if (false) {
                throw (GeneralSecurityException) null;
            }
            // The status is rewritten on every success; the challenge entries are touched, and
            // commit is called, only when the response carries challenges.
            final EncryptedFileStore store = MobileTokenService.store(0);
            store.d("acst");
            store.c("acst", MobileTokenService.intBytes(syncResponse.getStatus()));
            if (syncResponse.getChallenges() != null) {
                store.d("chal");
                store.d("cidf");
                store.c("chal", MobileTokenService.serialize(syncResponse.getChallenges()));
                store.c("cidf", MobileTokenService.toBytes(syncResponse.getChallengesId()));
                MobileTokenService.commit();
            }
        } catch (IOException | GeneralSecurityException e) {
            // Keeps the original message and cause.
            throw new MtBrokenException(e.getMessage(), e);
        }

        // Reached only after storage succeeded.
        syncCallback.onResponse(syncResponse);
    }

    @Override
    public final void notifyFailure(Exception exception) {
        syncCallback.onFailure(exception);
    }

    /**
     * Overrides the base's null return, so each sync request carries a sign field over the plain
     * JSON whenever sign returns a non-empty value.
     */
    @Override
    public final String signPayload(String json) throws MtBrokenException {
        return MobileTokenService.sign(json);
    }

}
