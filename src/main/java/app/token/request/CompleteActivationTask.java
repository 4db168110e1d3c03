/*
 * Runs the second activation step, which ActivationTask starts once the token is pending.
 * buildPayload computes an activation OTP through MobileTokenService from the pin and dynamic
 * challenge, binds it to the stored activation id, and sends it with the fingerprint, challenge
 * and auth method. notifySuccess stores the new activation state, fires mt_activation_ok, and adds
 * the activation id to the trace when the state read back is at least 2. It then closes and
 * dispatches the trace. Both handlers take the listener and trace from the CallbackHolder in
 * callbacks.c, so request and callbacks must be set before the task runs.
 */
package app.token.request;

import androidx.activity.h0_2;
import androidx.datastore.preferences.protobuf.EncryptedFileStore;
import androidx.fragment.app.b2_2;
import androidx.lifecycle.d0_2;

import callback.CallbackHolder;

import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.network.MtResponseException;
import com.jalrevel.mobiletoken.network.response.CompleteActivationResponse;
import com.jalrevel.mobiletoken.network.response.MtResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtGenericException;
import com.jalrevel.mobiletoken.util.MtSyncNeededException;
import com.jalrevel.mobiletoken.util.MtWrongPinException;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.util.TriggerListener;

import token.MobileTokenService;

import keys.KeyBuilder;

import text.StringUtils;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import ralleria.MobileTokenRequest;
import ralleria.TokenActivationRequest;

import app.mobiletoken.event.TraceEvent;

import app.trace.TraceDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompleteActivationTask extends MtRequest<MtResponse> {
   public TokenActivationRequest request;
   public b2_2 callbacks;

   public CompleteActivationTask(String endpoint) {
      super(endpoint);
   }

   @Override
   public final JSONObject buildPayload() throws MtBrokenException, MtGenericException, MtSyncNeededException, MtWrongPinException, JSONException {
      String fingerprint = h0_2.B();
      TokenActivationRequest input = this.request;
      String pin = input.pin;
      byte[] challenge = input.activationChallenge;
      // The same activation id goes into the signed data and into the payload; a MtBrokenException
      // from h0_2.u propagates from here.
      String activationId = h0_2.u();
      // For an id abc, this gives Activation|abc.
      String data = "Activation|".concat(activationId);
      String signedData = StringUtils.isEmpty(null) ? KeyBuilder.concat(data, "|null") : data;

      MobileTokenRequest tokenRequest = new MobileTokenRequest(pin, signedData, challenge, input.securityLevel);
      // activationOtpSet is set before execute, and the String in the result's c field becomes the
      // otp.
      tokenRequest.activationOtpSet = true;
      b2_2 otpResult = MobileTokenService.execute(tokenRequest);
      String challengeText = h0_2.R(challenge);
      JSONObject payload = new JSONObject();
      payload.put("fingerprint", fingerprint);
      payload.put("activationID", activationId);
      payload.put("otp", (String)otpResult.c);
      payload.put("challenge", challengeText);
      payload.put("auth_method", input.activationPayload);
      return payload;
   }

   @Override
   public final void notifySuccess(MtResponse response) throws MtBrokenException {
      CryptoKeys keys = ConfigHolder.keys;
      TokenActivationRequest input = this.request;
      // Throws NullPointerException if request was never set.
      input.getClass();
      String authMethod = input.activationPayload;

      try {
         // This stores h0_2.y(2) where ActivationTask stored h0_2.y(1). A storage failure throws
         // MtBrokenException before any trigger fires.
         EncryptedFileStore storage = new EncryptedFileStore("mt0", keys.baseKey, keys.baseIv);
         storage.d("acst");
         storage.c("acst", h0_2.y(2));
         if("smartcode".equals(authMethod)) {
            FingerprintKeys.deleteKeys();
         }
      } catch (IOException | GeneralSecurityException e) {
         throw new MtBrokenException(e.getMessage(), e);
      }

      CallbackHolder holder = (CallbackHolder)this.callbacks.c;
      TriggerListener listener = holder.tokenRequestCallback;
      TraceEvent trace = holder.trace;
      if(listener != null) {
         // mt_activation_ok fires before the directory and state checks below, so the listener has
         // already heard it if mkdirs fails and RuntimeException is thrown.
         listener.manageTrigger("mt_activation_ok");
      }

      byte[] key = keys.baseKey;
      byte[] iv = keys.baseIv;
      // getDir with mode 0 yields the private directory rsh_mt0, which must exist before acst.bin
      // is opened inside it.
      File dir = OtmlApplication.getContext().getDir("rsh_mt0", 0);
      if(!dir.exists() && !dir.mkdirs()) {
         throw new RuntimeException(androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat.prefixed(dir, "Can't create the directory: "));
      }

      // read the stored activation state; any failure counts as state 0
      int activationState;
      try {
         FileInputStream stream = null;
         byte[] stateBytes;
         try {
            stream = new FileInputStream(new File(dir, "acst.bin"));
            // d0_2.a runs in finally even when the stream stays null because the file could not be
            // opened.
            stateBytes = CipherUtils.decrypt(d0_2.e(stream), key, iv);
         } finally {
            d0_2.a(stream);
         }

         // Example: if h0_2.R gives "2", the state is 2. A missing file, any decryption exception
         // or text that is not an integer falls to the catch below.
         activationState = Integer.parseInt(h0_2.R(stateBytes));
      } catch (Exception e) {
         activationState = 0;
      }

      // The activation id is recorded under mt_aid only from state 2 upward; if h0_2.u throws, the
      // placeholder "-" is recorded instead.
      if(activationState >= 2) {
         String storedActivationId;
         try {
            storedActivationId = h0_2.u();
         } catch (MtBrokenException e) {
            storedActivationId = "-";
         }

         trace.putValue(storedActivationId, "mt_aid");
      }

      trace.markSucceeded();
      trace.putValue("mt_activation_ok", "mt_event_trigger");
      trace.addDetail("complete_activation");
      TraceDispatcher traceManager = OtmlApplication.getTraceManager();
      trace.finish();
      traceManager.dispatch(trace);
      // The two SecureStorage flags are set only after the trace is dispatched, so an exception
      // earlier in this method leaves them unchanged.
      SecureStorage.putBoolean("xie1aiQu", false);
      SecureStorage.putBoolean("cahg3ooG", true);
   }

   @Override
   public final MtResponse createResponse(String body, byte[] signature, byte[] data) {
      return new CompleteActivationResponse(body, signature, data);
   }

   @Override
   public final void notifyFailure(Exception error) {
      TriggerListener listener = ((CallbackHolder)this.callbacks.c).tokenRequestCallback;
      TraceEvent trace = ((CallbackHolder)this.callbacks.c).trace;
      // Follows ActivationTask.notifyFailure, but the error code is prefixed
      // complete_activation_failed_code_ and the detail is complete_activation; for example, code
      // 500 gives complete_activation_failed_code_500.
      if(error instanceof MtResponseException) {
         MtResponseException responseError = (MtResponseException)error;
         if(listener != null && !responseError.handleError(listener, trace)) {
            listener.manageTrigger("mt_activation_failed");
            trace.setResult("mt_activation_failed");
         }

         StringBuilder errorCode = new StringBuilder();
         errorCode.append("complete_activation_failed_code_");
         errorCode.append(responseError.code);
         trace.setErrorCode(errorCode.toString());
         trace.addDetail("complete_activation");
         trace.addDetail(h0_2.M(error));
         trace.markFailed();
         trace.setResult("mt_activation_failed");
         TraceDispatcher traceManager = OtmlApplication.getTraceManager();
         trace.finish();
         traceManager.dispatch(trace);
      } else {
         if(error instanceof MtBrokenException) {
            if(listener != null) {
               listener.manageTrigger("generation_failed_mobile_token_broken");
            }
         } else if(listener != null) {
            listener.manageTrigger("mt_activation_failed");
         }

         trace.addDetail("complete_activation");
         trace.addDetail(h0_2.M(error));
         trace.markFailed();
         String result;
         if(error instanceof MtBrokenException) {
            result = "generation_failed_mobile_token_broken";
         } else {
            result = "mt_activation_failed";
         }

         trace.setResult(result);
         TraceDispatcher traceManager = OtmlApplication.getTraceManager();
         trace.finish();
         traceManager.dispatch(trace);
      }

   }

   @Override
   public final String signPayload(String payload) throws MtBrokenException {
      // Fails with NullPointerException before signing if request was never set.
      this.request.getClass();
      return MobileTokenService.sign(payload);
   }
}
