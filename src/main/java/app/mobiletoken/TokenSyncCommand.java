/*
 * Runs one of several app actions chosen by the mode fixed at construction: mobile token sync,
 * tutorial overlay, navigation, file download, delayed event scheduling, app update, or popping
 * the current screen. Mode 0 builds a challenge, generates an OTP through MobileTokenService and
 * starts an asynchronous sync whose outcome is handled by SyncResponseCallback. For a deep sync
 * the PIN comes from the parameters or from an encrypted backup file that is unlocked with a
 * fingerprint-bound cipher. If that cipher is invalidated, control passes to
 * FingerprintAuthCallback. Each failure path fires a trigger on the listener, sets the trace
 * result, finishes the trace and dispatches it.
 */
package app.mobiletoken;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.TextUtils;

import app.action2.ActionCommand;
import app.action2.OtmlAction;

import androidx.activity.h0_2;
import androidx.appcompat.widget.KeyStoreErrors;
import androidx.lifecycle.d0_2;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtGenericException;
import com.jalrevel.mobiletoken.util.MtSyncNeededException;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.jalrevel.mobiletoken.util.MtWrongPinException;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.core.delayedevent.DelayedEventJournals;
import com.lorrinor.otml.downloadmanager.DownloadManagerPreHoneycombImpl;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.TriggerListener;

import ralleria.ActivationData;
import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import ralleria.MobileTokenRequest;

import app.download.DownloadLauncher;

import app.fingerprint.FingerprintControllerProvider;

import app.map.NavigationMark;

import token.MobileTokenService;

import app.trace.TraceDispatcher;
import app.trace.TraceEvent;

import it.fenlatec.App;
import it.fenlatec.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public final class TokenSyncCommand extends ActionCommand {

  /**
   * Either hands the trace to SyncResponseCallback for the asynchronous sync, or closes and
   * dispatches it right away on failure. Exceptions other than the four Mt types caught here
   * propagate to the caller.
   */
  public static void performSync(
    final OtmlParameterResolver resolver,
    final app.mobiletoken.event.TraceEvent traceSync,
    final TriggerListener triggerListener,
    final String pin,
    final boolean performDeepSync,
    final boolean touchIdEnabled
  ) {
    // The value comes first and the attribute name second, so "deep" or "simple" is stored under
    // "mt_sync_type".
    traceSync.setAttribute(performDeepSync ? MtTrace.MtSyncType.deep.name() : MtTrace.MtSyncType.simple.name(), "mt_sync_type");
    final boolean activationStatus = MobileTokenService.isActive();
    // An inactive token never reaches the token service: the sync fails at once with
    // "app_not_active" and the method returns.
    if (!activationStatus) {
      if (triggerListener != null) {
        triggerListener.manageTrigger("mt_sync_failed");
      }
      traceSync.putAttribute("mt_event_error_description", "app_not_active");
      traceSync.setResult("mt_sync_failed");
      traceSync.markFailed();
      final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
      traceSync.finish();
      // The trace manager is fetched before finish() and used after it, so dispatch always sees a
      // finished trace.
      traceManager.dispatch(traceSync);
      return;
    }
    try {
      String serialNumber = h0_2.u();
      long act_timestamp = System.currentTimeMillis() / 1000L;
      String mt_transid = UUID.randomUUID().toString();
      String deviceInfo = h0_2.b0();
      // The challenge is the transaction id, the serial number and the timestamp in seconds, each
      // behind a tagged separator; for example, timestamp 1000 gives "<uuid>|1|<serial>|2|1000".
      String challenge = mt_transid
        + String.format(Locale.US, "|%d|", 1)
        + serialNumber + "|"
        + String.format(Locale.US, "%d|", 2) + act_timestamp;
      MobileTokenRequest mobileTokenRequest;
      // A deep sync sends the PIN with request type 25. A simple sync sends no PIN and uses type
      // 24.
      if (performDeepSync) {
        mobileTokenRequest = new MobileTokenRequest(pin, challenge, null, 25);
      } else {
        mobileTokenRequest = new MobileTokenRequest(null, challenge, null, 24);
      }
      mobileTokenRequest.syncRequest = true;
      // The Mt exceptions caught below are raised from this call. Its result is cast to String and
      // becomes mt_otp.
      String mt_otp = (String) MobileTokenService.execute(mobileTokenRequest).c;
      String mt_authcode = (touchIdEnabled) ? "touchid" : "smartcode";
      ActivationData activationData = new ActivationData(mt_otp, mt_transid, deviceInfo, serialNumber, pin, act_timestamp, mt_authcode);
      // On this path the trace is not finished here; it goes to the callback along with the same
      // serial, auth code and listener.
      SyncResponseCallback cb = new SyncResponseCallback(performDeepSync, resolver, serialNumber, mt_authcode, traceSync, triggerListener);
      MobileTokenService.startSync(resolver.activity, activationData, cb);
    } catch (MtSyncNeededException e) {
      if (triggerListener != null) {
        triggerListener.manageTrigger("generation_failed_need_deep_sync");
      }
      traceSync.setResult("generation_failed_need_deep_sync");
      traceSync.markFailed();
      final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
      traceSync.finish();
      traceManager.dispatch(traceSync);
    } catch (MtBrokenException e) {
      if (triggerListener != null) {
        triggerListener.manageTrigger("generation_failed_mobile_token_broken");
      }
      traceSync.setResult("generation_failed_mobile_token_broken");
      traceSync.addErrorDetail(h0_2.M(e));
      traceSync.markFailed();
      final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
      traceSync.finish();
      traceManager.dispatch(traceSync);
    } catch (MtWrongPinException e) {
      if (triggerListener != null) {
        triggerListener.manageTrigger("generation_failed_wrong_pin");
      }
      traceSync.setResult("generation_failed_wrong_pin");
      traceSync.markFailed();
      final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
      traceSync.finish();
      traceManager.dispatch(traceSync);
    } catch (MtGenericException e) {
      if (triggerListener != null) {
        triggerListener.manageTrigger("generation_failed_generic");
      }
      traceSync.setResult("generation_failed_generic");
      traceSync.addErrorDetail(h0_2.M(e));
      traceSync.markFailed();
      final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
      traceSync.finish();
      traceManager.dispatch(traceSync);
    }
  }

  /**
   * Values 0 to 5 select a branch in perform; any other value falls through to the pop-screen path
   * at the end.
   */
  public final int mode;

  public TokenSyncCommand(final String commandName, final int mode) {
    super(commandName);
    this.mode = mode;
  }

  @Override
  public final boolean perform(
    final OtmlParameterResolver resolver,
    final String triggerName,
    final String destination,
    final Bundle parameters,
    final OtmlAction triggerData,
    final TraceEvent trace
  ) {
    // Every handled mode returns true, including mode 0, whose result arrives later through
    // callbacks.
    switch (mode) {
      case 0:
        final AuthType authType = AuthType.fingerprint;
        final app.mobiletoken.event.TraceEvent traceSync = new app.mobiletoken.event.TraceEvent(MtTrace.MtEvent.sync);
        final TriggerListener triggerListener = h0_2.C(resolver, parameters);
        // A missing "is_deep" parameter means a simple sync.
        final boolean performDeepSync = h0_2.v("is_deep", parameters, false);
        // This flag decides where a deep sync gets its PIN: from the backup file through the
        // fingerprint cipher, or from the "pin" parameter.
        final boolean touchIdEnabled = FingerprintKeys.isTouchIdEnabled(null);
        traceSync.setTouchIdEnabled(touchIdEnabled);
        if (!performDeepSync) {
          performSync(resolver, traceSync, triggerListener, null, false, touchIdEnabled);
        } else {
          if (touchIdEnabled) {
            try {
              // Creating the cipher can throw KeyPermanentlyInvalidatedException. The catch below
              // turns that into a new fingerprint prompt.
              final Cipher cipher = FingerprintKeys.createDecryptCipher(authType);
              final CryptoKeys cryptoKeys = ConfigHolder.keys;
              final byte[] key = cryptoKeys.baseKey;
              final byte[] iv = cryptoKeys.baseIv;
              // If the private directory is missing and cannot be created, the RuntimeException
              // lands in the catch below and is reported as "fingerprint_auth_err".
              final File tmBackupDir = OtmlApplication.getContext().getDir(new StringBuilder().append("rsh_").append("mt0").toString(), Context.MODE_PRIVATE);
              if (!tmBackupDir.exists() && !tmBackupDir.mkdirs()) {
                throw new RuntimeException("Can't create the directory: " + tmBackupDir);
              }
              FileInputStream fis = null;
              final byte[] pinDecrypted;
              try {
                fis = new FileInputStream(new File(tmBackupDir, new StringBuilder().append("3eir").append(".bin").toString()));
                // The stored bytes have two layers. The config base key and IV remove the first
                // layer here, and the fingerprint cipher removes the second at the finishCipher
                // call.
                pinDecrypted = CipherUtils.decrypt(d0_2.e(fis), key, iv);
              } finally {
                // This finally block runs whether opening or decrypting threw. If the constructor
                // failed, fis is still null.
                d0_2.a(fis);
              }
              byte[] decrypted = FingerprintKeys.finishCipher(cipher, pinDecrypted);
              performSync(resolver, traceSync, triggerListener, h0_2.R(decrypted), true, true);
            } catch (final Exception e) {
              // An invalidated key, or a user who has not authenticated, leads to a new
              // fingerprint prompt. Any other error ends the sync.
              if (e instanceof KeyPermanentlyInvalidatedException || KeyStoreErrors.isUserNotAuthenticated(e)) {
                // Only a permanently invalidated key counts as a first invalidation. The
                // user-not-authenticated case leaves it false.
                boolean firstInvalidation = e instanceof KeyPermanentlyInvalidatedException;
                if (firstInvalidation) {
                  // per loggare quando la chiave viene invalidata la prima volta
                  traceSync.markKeyInvalidated();
                }

                // The current activity must implement FingerprintControllerProvider. The sync
                // continues in FingerprintAuthCallback once authentication completes.
                FingerprintControllerProvider fingerprintProvider = (FingerprintControllerProvider) resolver.activity;
                try {
                  final Cipher cipherNew = FingerprintKeys.createDecryptCipher(authType);
                  FingerprintAuthCallback fingerprintAuthCallback = new FingerprintAuthCallback(this, firstInvalidation, resolver, traceSync, triggerListener);
                  // The popup reason comes from the "touchid_native_popup_reason" parameter.
                  fingerprintProvider.getFingerprintController().authenticate(cipherNew, fingerprintAuthCallback, parameters.getString("touchid_native_popup_reason"));
                } catch (final Exception e2) {
                  if (triggerListener != null) {
                    triggerListener.manageTrigger("mt_sync_failed");
                  }
                  traceSync.setResult("generation_failed_generic");
                  traceSync.setErrorCode("cipher_recreate_err");
                  traceSync.addErrorDetail("SyncActionCommand");
                  traceSync.addErrorDetail(h0_2.M(e2));
                  traceSync.markFailed();
                  final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                  traceSync.finish();
                  traceManager.dispatch(traceSync);
                }
              } else {
                // Other errors, such as I/O, decryption or directory failures, get the same
                // trigger and result, with code "fingerprint_auth_err".
                if (triggerListener != null) {
                  triggerListener.manageTrigger("mt_sync_failed");
                }
                traceSync.setResult("generation_failed_generic");
                traceSync.setErrorCode("fingerprint_auth_err");
                traceSync.addErrorDetail("SyncActionCommand");
                traceSync.addErrorDetail(h0_2.M(e));
                traceSync.markFailed();
                final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                traceSync.finish();
                traceManager.dispatch(traceSync);
              }
            }
          } else {
            // Without fingerprint, a deep sync takes the PIN straight from the "pin" parameter.
            String pin = parameters.getString("pin");
            performSync(resolver, traceSync, triggerListener, pin, true, false);
          }
        }
        return true;
      case 1:
        Intent i = new Intent(resolver.activity, OtmlApplication.getOtmlTutorialActivityClass());
        OtmlComponent3 component;
        int[] position;
        ArrayList<OtmlDataSource> children;
        String resolvedValue;
        Bundle targetData = new Bundle();
        // If the tutorial data source is not found, no activity is started.
        OtmlDataSource menuItems = NavigationManager.findDataSource(resolver.activity, App.stringOtmlTutorial());
        if (menuItems != null) {
          for (OtmlDataSource menuItemData : menuItems) {
            String itemId = menuItemData.getKey();
            // The activity is cast to MainActivity to find the menu component matching each
            // tutorial item key. Items with no component are skipped.
            component = ((MainActivity) resolver.activity).getMenuComponentForTutorial().findComponentById(itemId);
            if (component == null) {
              continue;
            }

            // A null visibility counts as visible.
            if (component.getVisibility() == OtmlComponent.Visibility.VISIBLE || component.getVisibility() == null) {
              // Views with no size, or not yet laid out, are skipped so that no zero-size target
              // is sent.
              if (component.getView() == null || component.getView().getWidth() <= 0 || component.getView().getHeight() <= 0) {
                continue;
              }

              position = component.getPositionOnScreen();
              Bundle itemPosition = new Bundle();

              // For example, a view at (10, 200) of size 300x48 gives left=10, top=200, w=300,
              // h=48.
              itemPosition.putInt("left", position[0]);
              itemPosition.putInt("top", position[1]);
              itemPosition.putInt("w", component.getView().getWidth());
              itemPosition.putInt("h", component.getView().getHeight());

              // Only the first "otml_tutorial_contents" child is read. Each entry's value is both
              // the bundle key and the string passed to the resolver.
              children = menuItemData.findChildren("otml_tutorial_contents");
              if (children.size() > 0) {
                for (final OtmlDataSource c : children.get(0)) {
                  resolvedValue = c.getValue();
                  itemPosition.putString(resolvedValue, resolver.resolveString(resolvedValue, null));
                }
              }

              // Entries are keyed by item id, so a repeated id replaces the earlier position.
              targetData.putBundle(itemId, itemPosition);
            }
          }
          i.putExtra("targetData", targetData);
          resolver.activity.startActivity(i);
        }
        return true;
      case 2:
        NavigationManager.instance.navigate(resolver.activity, triggerName, destination, parameters, null, null, null, trace);
        return true;
      case 3:
        // Control keys are read and then removed, so they are not sent as request parameters.
        final String fileName = parameters.getString("otml_filename");
        parameters.remove("otml_filename");
        // The HTTP method defaults to "get" when "http_type" is absent.
        final String method = h0_2.x("http_type", "get", parameters);
        parameters.remove("http_type");

        String successAction = parameters.getString("otml_download_file_delegate");
        parameters.remove("otml_download_file_delegate");

        String successTrigger = parameters.getString("otml_download_complete_trigger");
        parameters.remove("otml_download_complete_trigger");

        String failureTrigger = parameters.getString("otml_download_failure_trigger");
        parameters.remove("otml_download_failure_trigger");


        // The success delegate needs both an action and a trigger. If either is empty, both are
        // dropped, but the failure trigger is kept.
        if (TextUtils.isEmpty(successAction) || TextUtils.isEmpty(successTrigger)) {
          successAction = null;
          successTrigger = null;
        }

        // safety check: parameters containing key starting with otml_ protected
        Bundle finalParams = new Bundle();
        // The key set is taken after the removals above. finalParams drops every remaining key
        // that starts with "otml_".
        final Set<String> keys = parameters.keySet();
        for (String key : keys) {
          if (!key.startsWith("otml_")) {
            finalParams.putString(key, parameters.getString(key));
          }
        }

        // copy of all parameters as strings, otml_ keys included
        Bundle httpParams = new Bundle();
        // httpParams keeps every remaining key, including "otml_download_mode" and other "otml_"
        // keys. Values are read with getString, so non-string values end up as null.
        for (String key : keys) {
          httpParams.putString(key, parameters.getString(key));
        }

        final OtmlActivity ctx = resolver.activity;
        String downloadMode = null;
        // The mode is read from httpParams because finalParams no longer holds "otml_" keys.
        if (httpParams.getString("otml_download_mode") != null) {
          downloadMode = httpParams.getString("otml_download_mode");
        }

        // Only "foreground" uses the implementation that receives the HTTP method and the failure
        // trigger. Any other mode, or none, goes to DownloadLauncher without them.
        if (downloadMode != null && downloadMode.equals("foreground")) {
          DownloadManagerPreHoneycombImpl.downloadFile(ctx, method, destination, fileName, successAction, successTrigger, failureTrigger, finalParams, httpParams);
        } else {
          DownloadLauncher.instance.download(ctx, destination, fileName, successAction, successTrigger, finalParams, httpParams);
        }

        return true;
      case 4:
        // The whole parameter bundle goes unchanged to the delayed event scheduler.
        DelayedEventJournals.instance.schedule(parameters);
        return true;
      case 5:
        OtmlActivity activity = resolver.activity;
        // The activity receives the raw parameters for the update.
        activity.updateApp(parameters);
        return true;
    }

    // The pop comes first, so the "target" recorded below is the screen now on top, taken from its
    // navigation mark's eventId. It is null when the stack is empty.
    NavigationManager.popActivity(null, false);
    if (trace != null) {
      NavigationMark topofStack = NavigationManager.instance.stack.lastNavigationMark();
      String traceTarget = topofStack != null ? topofStack.eventId : null;
      trace.setAttribute(traceTarget, "target");
    }
    return true;
  }
}
