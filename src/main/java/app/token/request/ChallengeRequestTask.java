/*
 * Sends the activation id, challenges id and auth method to its endpoint, with the payload signed
 * by MobileTokenService. It then forwards the outcome to the CompletionCallback: onComplete on
 * success without reading the response, and onFailure with the error otherwise. All four fields
 * must be set before the task runs.
 */
package app.token.request;

import com.jalrevel.mobiletoken.network.response.MtResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;

import token.MobileTokenService;

import sync.CompletionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChallengeRequestTask extends MtRequest<MtResponse> {
   public String activationId;
   public String challengesId;
   public String authMethod;
   public CompletionCallback listener;

   public ChallengeRequestTask(String endpoint) {
      super(endpoint);
   }

   @Override
   public final JSONObject buildPayload() throws JSONException {
      JSONObject payload = new JSONObject();
      payload.put("activationID", this.activationId);
      payload.put("challenges_id", this.challengesId);
      payload.put("auth_method", this.authMethod);
      return payload;
   }

   @Override
   public final void notifySuccess(MtResponse response) {
      this.listener.onComplete();
   }

   @Override
   public final MtResponse createResponse(String body, byte[] signature, byte[] data) {
      // A plain MtResponse is enough because notifySuccess ignores its contents.
      return new MtResponse(body, signature, data);
   }

   @Override
   public final void notifyFailure(Exception error) {
      this.listener.onFailure(error);
   }

   @Override
   public final String signPayload(String payload) throws MtBrokenException {
      return MobileTokenService.sign(payload);
   }
}
