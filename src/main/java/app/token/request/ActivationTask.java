/*
 * Runs the first activation step of the mobile token. buildPayload sends the device fingerprint,
 * the user's pin and username, a fresh random password and the auth method. createResponse parses
 * the reply as an ActivationResponse, which notifySuccess writes to encrypted storage before it
 * checks the token state. When MobileTokenService reports a pending activation, notifySuccess
 * chains a CompleteActivationTask to the confirmation endpoint; otherwise it reports a failure.
 * Callers must set request and callbacks before the task runs, because every handler reads them
 * without a null check.
 */
package app.token.request;

import androidx.activity.h0_2;
import androidx.datastore.preferences.protobuf.EncryptedFileStore;
import androidx.fragment.app.b2_2;

import callback.CallbackHolder;

import com.jalrevel.mobiletoken.network.MtResponseException;
import com.jalrevel.mobiletoken.network.response.ActivationResponse;
import com.jalrevel.mobiletoken.network.response.MtResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.task.LoadingActionTask;
import com.lorrinor.otml.util.TriggerListener;

import app.crypto.CryptoUtils;

import token.MobileTokenService;

import ralleria.ConfigHolder;
import ralleria.TokenActivationRequest;

import app.mobiletoken.event.TraceEvent;

import app.trace.TraceDispatcher;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationTask extends MtRequest {
   /**
    * Source of the pin, username and activationPayload for buildPayload; notifySuccess only
    * requires it to be non-null.
    */
   public TokenActivationRequest request;
   /**
    * Supplies the trigger listener and the trace to both handlers, plus the pin, auth method and
    * activity resolver for the follow-up request.
    */
   public CallbackHolder callbacks;

   public ActivationTask(String endpoint) {
      super(endpoint);
   }

   @Override
   public final JSONObject buildPayload() throws JSONException {
      String fingerprint = h0_2.B();
      TokenActivationRequest input = this.request;
      String pin = input.pin;
      String username = input.username;
      // random password sent with the activation request
      byte[] passwordBytes = new byte[16];
      // A new value is drawn on each call, so rebuilding the payload never resends an earlier
      // password; the String that h0_2.p0 returns for these 16 bytes is what goes into the
      // payload.
      CryptoUtils.random.nextBytes(passwordBytes);
      String password = h0_2.p0(passwordBytes);
      JSONObject payload = new JSONObject();
      payload.put("fingerprint", fingerprint);
      payload.put("pin", pin);
      payload.put("username", username);
      payload.put("password", password);
      payload.put("auth_method", input.activationPayload);
      return payload;
   }

   @Override
   public final void notifySuccess(MtResponse response) throws MtBrokenException {
      // The cast holds because createResponse below always builds an ActivationResponse.
      ActivationResponse activationResponse = (ActivationResponse)response;
      // Throws NullPointerException if request was never set, before any storage call runs.
      this.request.getClass();

      try {
         // Five keys go through storage.d before the six storage.c calls, and 6xm5 is only passed
         // to c. Any IOException or GeneralSecurityException ends the method here as
         // MtBrokenException, so the state checks below are skipped.
         EncryptedFileStore storage = h0_2.l(0);
         storage.d("acre");
         storage.d("acst");
         storage.d("chal");
         storage.d("cidf");
         storage.d("chkf");
         storage.c("acre", h0_2.g0(activationResponse));
         storage.c("6xm5", h0_2.z(activationResponse.getActivationId()));
         // Stored with h0_2.y(1); CompleteActivationTask later stores the same key with h0_2.y(2).
         storage.c("acst", h0_2.y(1));
         storage.c("chal", h0_2.g0(activationResponse.challenges));
         storage.c("cidf", h0_2.z(activationResponse.challengesId));
         storage.c("chkf", h0_2.g0(activationResponse.checksum));
         h0_2.r0();
      } catch (IOException | GeneralSecurityException e) {
         String message = e.getMessage();
         throw new MtBrokenException(message, e);
      }

      CallbackHolder holder = this.callbacks;
      byte[] challenge = activationResponse.getDynamicChallenge();
      TriggerListener listener = holder.tokenRequestCallback;
      TraceEvent trace = holder.trace;
      trace.addDetail("onActivationBecomePending");
      // An already active token is checked before the pending state: the trace is closed as failed
      // and dispatched, and no completion request starts.
      if(MobileTokenService.isActive()) {
         if(listener != null) {
            listener.manageTrigger("mt_activation_already_active");
         }

         trace.setResult("mt_activation_already_active");
         trace.markFailed();
         TraceDispatcher traceManager = OtmlApplication.getTraceManager();
         trace.finish();
         traceManager.dispatch(trace);
         return;
      }

      // Neither active nor pending: the trace fails with the detail not_pending, which separates
      // this case from a server error.
      if(!MobileTokenService.isPending()) {
         if(listener != null) {
            listener.manageTrigger("mt_activation_failed");
         }

         trace.setResult("mt_activation_failed");
         trace.addDetail("not_pending");
         trace.markFailed();
         TraceDispatcher traceManager = OtmlApplication.getTraceManager();
         trace.finish();
         traceManager.dispatch(trace);
         return;
      }

      // the activation is pending: start the completion request
      String pin = holder.pin;
      // The pin and auth method come from the holder, not from this.request, and the challenge
      // comes from this response's getDynamicChallenge.
      String authMethod = holder.authMethod;
      TokenActivationRequest input = new TokenActivationRequest();
      input.pin = pin;
      input.activationChallenge = challenge;
      input.activationPayload = authMethod;
      input.securityLevel = 27;
      OtmlActivity activity = holder.resolver.activity;
      // CompleteActivationTask casts callbacks.c back to CallbackHolder to reach the listener and
      // trace.
      b2_2 completionCallbacks = new b2_2(holder, 8);
      String endpoint = ConfigHolder.keys.confirmationEndpoint;
      CompleteActivationTask task = new CompleteActivationTask(endpoint);
      task.request = input;
      task.callbacks = completionCallbacks;
      // The trace is not finished or dispatched in this branch; only its result is set after the
      // start, and the completion task's handlers finish and dispatch the trace they read from
      // their callbacks.
      new LoadingActionTask<>(activity, task, "", "").start();
      if(listener != null) {
         listener.manageTrigger("mt_activation_did_become_pending");
      }

      trace.setResult("mt_activation_did_become_pending");
   }

   @Override
   public final MtResponse createResponse(String body, byte[] signature, byte[] data) {
      return new ActivationResponse(body, signature, data);
   }

   @Override
   public final void notifyFailure(Exception error) {
      CallbackHolder holder = this.callbacks;
      TriggerListener listener = holder.tokenRequestCallback;
      TraceEvent trace = holder.trace;
      if(error instanceof MtResponseException) {
         MtResponseException responseError = (MtResponseException)error;
         // When listener is null, handleError is never called. When it returns true, the fallback
         // trigger is skipped, but the result is still set to mt_activation_failed below.
         if(listener != null && !responseError.handleError(listener, trace)) {
            listener.manageTrigger("mt_activation_failed");
            trace.setResult("mt_activation_failed");
         }

         StringBuilder errorCode = new StringBuilder();
         errorCode.append("activation_failed_code_");
         // Example: code 409 gives the error code activation_failed_code_409.
         errorCode.append(responseError.code);
         trace.setErrorCode(errorCode.toString());
         trace.addDetail("activate_step1");
         trace.addDetail(h0_2.M(error));
         trace.markFailed();
         trace.setResult("mt_activation_failed");
         TraceDispatcher traceManager = OtmlApplication.getTraceManager();
         trace.finish();
         traceManager.dispatch(trace);
      } else {
         // For errors that are not MtResponseException, a MtBrokenException gets its own trigger
         // and result, and anything else counts as a plain activation failure.
         if(error instanceof MtBrokenException) {
            if(listener != null) {
               listener.manageTrigger("generation_failed_mobile_token_broken");
            }
         } else if(listener != null) {
            listener.manageTrigger("mt_activation_failed");
         }

         trace.addDetail("activate_step1");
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
}
