/*
 * Requests a pin change for the activated token. The constructor fixes the endpoint from
 * ConfigHolder and captures every value; buildPayload sends these values with the device
 * fingerprint, and signPayload signs the payload through MobileTokenService. On success, the
 * ChangePinResponse's challenges, challenges id, status and checksum replace the stored ones
 * before the TokenRestoreCallback hears onComplete; failures go straight to onFailure.
 */
package app.token.request;

import androidx.activity.h0_2;
import androidx.datastore.preferences.protobuf.EncryptedFileStore;

import com.jalrevel.mobiletoken.network.response.ChangePinResponse;
import com.jalrevel.mobiletoken.network.response.MtResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;

import app.mobiletoken.TokenRestoreCallback;

import token.MobileTokenService;

import ralleria.ConfigHolder;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePinTask extends MtRequest {
   public final String pin;
   public final String newPin;
   public final String otp;
   public final String activationId;
   public final long timestamp;
   public final String challenge;
   public final String challengesId;
   public final TokenRestoreCallback listener;
   public final String authMethod;

   /**
    * The argument order differs from the field order: authMethod comes before listener, and the
    * timestamp is a long.
    */
   public ChangePinTask(String pin, String newPin, String otp, String activationId, long timestamp, String challenge, String challengesId, String authMethod, TokenRestoreCallback listener) {
      super(ConfigHolder.keys.changePinEndpoint);
      this.pin = pin;
      this.newPin = newPin;
      this.otp = otp;
      this.activationId = activationId;
      this.timestamp = timestamp;
      this.challenge = challenge;
      this.challengesId = challengesId;
      this.listener = listener;
      this.authMethod = authMethod;
   }

   @Override
   public final JSONObject buildPayload() throws JSONException {
      String fingerprint = h0_2.B();
      JSONObject payload = new JSONObject();
      payload.put("pin", this.pin);
      payload.put("newpin", this.newPin);
      payload.put("challenge", this.challenge);
      payload.put("challenges_id", this.challengesId);
      payload.put("activationID", this.activationId);
      payload.put("otp", this.otp);
      payload.put("fingerprint", fingerprint);
      // Sent as a decimal string; for example, 42L becomes "42".
      payload.put("timestamp", String.valueOf(this.timestamp));
      payload.put("auth_method", this.authMethod);
      return payload;
   }

   @Override
   public final void notifySuccess(MtResponse response) throws MtBrokenException {
      ChangePinResponse changePinResponse = (ChangePinResponse)response;

      try {
         // Each of the four keys passes through storage.d before its storage.c call, and h0_2.r0
         // runs only after all four writes. Unlike ActivationTask, acst takes its value from the
         // response status rather than a fixed number.
         EncryptedFileStore storage = h0_2.l(0);
         storage.d("chal");
         storage.d("cidf");
         storage.d("acst");
         storage.d("chkf");
         storage.c("chal", h0_2.g0(changePinResponse.getChallenges()));
         storage.c("cidf", h0_2.z(changePinResponse.getChallengesId()));
         storage.c("acst", h0_2.y(changePinResponse.getStatus()));
         storage.c("chkf", h0_2.g0(changePinResponse.getChecksum()));
         h0_2.r0();
      } catch (IOException | GeneralSecurityException e) {
         // A storage failure surfaces as MtBrokenException and onComplete is not reached, so the
         // listener never hears success for a pin change whose new state was not written.
         throw new MtBrokenException(e.getMessage(), e);
      }

      this.listener.onComplete();
   }

   @Override
   public final MtResponse createResponse(String body, byte[] signature, byte[] data) {
      // notifySuccess relies on this type for its cast.
      return new ChangePinResponse(body, signature, data);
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
