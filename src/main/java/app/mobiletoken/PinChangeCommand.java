/*
 * Changes the token PIN, and possibly the authentication method with it, by choosing one of four
 * flows from two flags: whether fingerprint use is enabled now, and whether the requested
 * "mobile_token_auth_method" is "touchid". PIN to PIN uses the entered pin and newPin, and PIN to
 * fingerprint replaces the new PIN with a generated code. Fingerprint to PIN recovers the current
 * PIN by decrypting a stored file with the configured key and then the fingerprint cipher; when
 * the key needs user authentication it falls back to a fingerprint prompt through
 * FingerprintCallback. Fingerprint to fingerprint is refused. startPinAction checks the PINs and
 * service state, sends a signed request, and runs ChangePinTask with a TokenRestoreCallback
 * carrying the two flags.
 */
package app.mobiletoken;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.activity.h0_2;
import androidx.appcompat.widget.KeyStoreErrors;
import androidx.fragment.app.b2_2;
import androidx.lifecycle.d0_2;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtGenericException;
import com.jalrevel.mobiletoken.util.MtSyncNeededException;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.jalrevel.mobiletoken.util.MtWrongPinException;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.task.LoadingActionTask;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.TriggerListener;
import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.fingerprint.FingerprintControllerProvider;
import app.trace.TraceDispatcher;
import app.trace.TraceEvent;
import app.token.request.ChangePinTask;
import androidx.core.content.ContextCompat;
import text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;

public final class PinChangeCommand extends ActionCommand {
    public PinChangeCommand(String name) {
        super(name);
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean perform(OtmlParameterResolver otmlParameterResolver, String str, String str2, Bundle bundle, OtmlAction otmlAction, TraceEvent traceEvent) {
        AuthType authType = AuthType.fingerprint;
        app.mobiletoken.event.TraceEvent traceEvent2 = new app.mobiletoken.event.TraceEvent(MtTrace.MtEvent.change_pin);
        // May be null; every trigger in this class is guarded by a null check, while the trace
        // event is dispatched either way.
        TriggerListener resolveTriggerListener = h0_2.C(otmlParameterResolver, bundle);
        boolean isTouchIdEnabled = FingerprintKeys.isTouchIdEnabled(0);
        String stringParam = h0_2.x(String.valueOf("mobile_token_auth_method"), "smartcode", bundle);
        // True only for the exact string "touchid"; any other method name, including the
        // "smartcode" passed with the key, counts as a PIN method.
        boolean equals = "touchid".equals(stringParam);
        traceEvent2.setFingerprintEnabled(isTouchIdEnabled);
        traceEvent2.setAttribute(stringParam, String.valueOf("mobile_token_auth_method_new"));
        // Neither enabled nor requested is PIN to PIN; passing false/false makes
        // TokenRestoreCallback go straight to restoreAndStart after the change.
        if (!isTouchIdEnabled && !equals) {
            startPinAction(otmlParameterResolver, resolveTriggerListener, bundle.getString("pin"), bundle.getString("newPin"), stringParam, traceEvent2, false, false);
        } else if (!isTouchIdEnabled) {
            // Fingerprint requested while not enabled: the user supplies the current PIN, the new
            // PIN is a generated code, and passcodeEnabled=true makes TokenRestoreCallback start
            // RecoveryTask in onComplete.
            startPinAction(otmlParameterResolver, resolveTriggerListener, bundle.getString("pin"), FingerprintKeys.nextRandomCode(), stringParam, traceEvent2, false, true);
        } else if (!equals) {
            // Fingerprint enabled but another method requested: the user enters only the new PIN,
            // and the current one is recovered below.
            String string = bundle.getString("newPin");
            Cipher cipher = null;
            try {
                // An invalidated or not-yet-authenticated key surfaces when the cipher is created,
                // and such errors go to the recovery path in the catch block.
                cipher = FingerprintKeys.createDecryptCipher(authType);
                ralleria.CryptoKeys cryptoKeys = ralleria.ConfigHolder.config;
                byte[] bArr = cryptoKeys.baseKey;
                byte[] bArr2 = cryptoKeys.baseIv;
                Context context = OtmlApplication.getContext();
                File dir = context.getDir("rsh_mt0", 0);
                if (dir.exists() || dir.mkdirs()) {
                    FileInputStream fileInputStream = null;
                    byte[] decrypted;
                    try {
                        fileInputStream = new FileInputStream(new File(dir, "3eir.bin"));
                        // The file bytes are first decrypted with the configured base key and IV;
                        // that result is then finished through the fingerprint cipher in the call
                        // below.
                        decrypted = CipherUtils.decrypt(d0_2.e(fileInputStream), bArr, bArr2);
                    } finally {
                        d0_2.a(fileInputStream);
                    }
                    // The fully decrypted bytes, turned into text, become the current PIN;
                    // true/false makes TokenRestoreCallback delete the stored key files after the
                    // change.
                    startPinAction(otmlParameterResolver, resolveTriggerListener, h0_2.R(FingerprintKeys.finishCipher(cipher, decrypted)), string, stringParam, traceEvent2, true, false);
                } else {
                    throw new RuntimeException("Can't create the directory: " + dir);
                }
            } catch (Exception e2) {
                // Invalidated keys and the condition tested by KeyStoreErrors.isUserNotAuthenticated take the recovery path; any
                // other error is traced as fingerprint_auth_err.
                if ((e2 instanceof KeyPermanentlyInvalidatedException) || KeyStoreErrors.isUserNotAuthenticated(e2)) {
                    // Permanent invalidation, or a change in enrolled fingerprints, is handled by
                    // reporting the key and ending the command; the listener is not called here.
                    boolean z = e2 instanceof KeyPermanentlyInvalidatedException || FingerprintKeys.hasFingerprintsChanged();
                    // The hosting activity must implement FingerprintControllerProvider, since the
                    // prompt below goes through its controller.
                    FingerprintControllerProvider fingerprintControllerProvider = (FingerprintControllerProvider) otmlParameterResolver.activity;
                    if (z) {
                        traceEvent2.markFailure();
                        FingerprintKeys.reportInvalidatedKey(e2, traceEvent2);
                        return true;
                    }
                    // z2 ends true only on API 23 or later, with a target SDK of 23 or later,
                    // USE_FINGERPRINT granted and hardware present; a missing package info leaves
                    // it false.
                    boolean z2 = false;
                    if (Build.VERSION.SDK_INT >= 23) {
                        try {
                            Context context2 = OtmlApplication.getContext();
                            PackageManager packageManager = context2.getPackageManager();
                            if (packageManager.getPackageInfo(context2.getPackageName(), 0).applicationInfo.targetSdkVersion >= 23) {
                                FingerprintManager fingerprintManager = (FingerprintManager) context2.getSystemService("fingerprint");
                                if (ContextCompat.checkSelfPermission(context2, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                    z2 = fingerprintManager.isHardwareDetected();
                                }
                            }
                        } catch (PackageManager.NameNotFoundException unused) {
                            z2 = false;
                        }
                    }
                    // The || short-circuits, so hasEnrolledFingerprints is queried only once
                    // hardware was found; without hardware or enrolled fingerprints the key is
                    // reported as invalidated.
                    if (!z2 || !((FingerprintManager) OtmlApplication.getContext().getSystemService("fingerprint")).hasEnrolledFingerprints()) {
                        FingerprintKeys.reportInvalidatedKey(e2, traceEvent2);
                        return true;
                    }
                    try {
                        cipher = FingerprintKeys.createDecryptCipher(authType);
                    } catch (Exception e3) {
                        if (resolveTriggerListener != null) {
                            resolveTriggerListener.manageTrigger("mt_changepin_ko");
                        }
                        traceEvent2.setStatus("generation_failed_generic");
                        traceEvent2.setReason("cipher_recreate_err");
                        traceEvent2.setDetail("PinActionCommand");
                        traceEvent2.setDetail(h0_2.M(e3));
                        traceEvent2.finish();
                        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                        traceEvent2.prepare();
                        traceManager.dispatch(traceEvent2);
                    }
                    try {
                        // The callback receives this command, the trace event, the new PIN, the
                        // method and the listener; the prompt text comes from the
                        // "touchid_native_popup_reason" parameter.
                        fingerprintControllerProvider.getFingerprintController().authenticate(cipher, new FingerprintCallback(this, otmlParameterResolver, traceEvent2, string, stringParam, resolveTriggerListener), bundle.getString("touchid_native_popup_reason"));
                    } catch (Exception e4) {
                        if (resolveTriggerListener != null) {
                            resolveTriggerListener.manageTrigger("mt_changepin_ko");
                        }
                        traceEvent2.setStatus("generation_failed_generic");
                        traceEvent2.setReason("cipher_recreate_err");
                        traceEvent2.setDetail("PinActionCommand");
                        traceEvent2.setDetail(h0_2.M(e4));
                        traceEvent2.finish();
                        TraceDispatcher traceManager2 = OtmlApplication.getTraceManager();
                        traceEvent2.prepare();
                        traceManager2.dispatch(traceEvent2);
                    }
                } else {
                    // Errors of any other kind are traced as fingerprint_auth_err.
                    if (resolveTriggerListener != null) {
                        resolveTriggerListener.manageTrigger("mt_changepin_ko");
                    }
                    traceEvent2.setStatus("generation_failed_generic");
                    traceEvent2.setReason("fingerprint_auth_err");
                    traceEvent2.setDetail("PinActionCommand");
                    traceEvent2.setDetail(h0_2.M(e2));
                    traceEvent2.finish();
                    TraceDispatcher traceManager3 = OtmlApplication.getTraceManager();
                    traceEvent2.prepare();
                    traceManager3.dispatch(traceEvent2);
                }
            }
        } else {
            // Fingerprint to fingerprint is refused, with detail touchid_to_touchid.
            if (resolveTriggerListener != null) {
                resolveTriggerListener.manageTrigger("mt_changepin_ko");
            }
            traceEvent2.setDetail("touchid_to_touchid");
            traceEvent2.setStatus("generation_failed_generic");
            traceEvent2.finish();
            TraceDispatcher traceManager4 = OtmlApplication.getTraceManager();
            traceEvent2.prepare();
            traceManager4.dispatch(traceEvent2);
        }
        return true;
    }

    /**
     * str is the current PIN, str2 the new PIN and str3 the authentication method; z and z2 go
     * unchanged to TokenRestoreCallback as fingerprintEnabled and passcodeEnabled. Checks run in
     * order: empty PINs, then an inactive service, then the signed request.
     */
    public static void startPinAction(OtmlParameterResolver otmlParameterResolver, TriggerListener triggerListener, String str, String str2, String str3, app.mobiletoken.event.TraceEvent traceEvent, boolean z, boolean z2) {
        // An empty current or new PIN stops here with reason empty_pin, before any request is
        // built.
        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(str2)) {
            if (triggerListener != null) {
                triggerListener.manageTrigger("mt_changepin_ko");
            }
            traceEvent.setStatus("mt_changepin_ko");
            traceEvent.setReason("empty_pin");
            traceEvent.finish();
            TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            traceEvent.prepare();
            traceManager.dispatch(traceEvent);
        } else if (!token.MobileTokenService.isActive()) {
            if (triggerListener != null) {
                triggerListener.manageTrigger("generation_failed_mobile_token_broken");
            }
            traceEvent.setStatus("generation_failed_mobile_token_broken");
            traceEvent.setReason("app_not_active");
            traceEvent.finish();
            TraceDispatcher traceManager2 = OtmlApplication.getTraceManager();
            traceEvent.prepare();
            traceManager2.dispatch(traceEvent);
        } else {
            try {
                String deviceId = h0_2.u();
                // Seconds since the epoch; the same value goes into the signed payload and into
                // ChangePinTask.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                String uuid = UUID.randomUUID().toString();
                String appVersion = h0_2.b0();
                Locale locale = Locale.US;
                // The payload layout is uuid|1|deviceId|2|seconds, so uuid "u", device "d" and 100
                // seconds give "u|1|d|2|100".
                String payload = uuid + "|1|" + deviceId + "|2|" + currentTimeMillis;
                ralleria.MobileTokenRequest request = new ralleria.MobileTokenRequest(str, payload, null, 25);
                // The request is marked signed before execute, and execute is where the exceptions
                // caught below are raised.
                request.signed = true;
                b2_2 sendRequest = token.MobileTokenService.execute(request);
                // ChangePinTask gets the same deviceId, timestamp and uuid used in the payload,
                // plus a value taken from the execute result; its outcome goes to
                // TokenRestoreCallback.
                ChangePinTask changePinTask = new ChangePinTask(str, str2, (String) sendRequest.c, deviceId, currentTimeMillis, uuid, appVersion, str3, new TokenRestoreCallback(otmlParameterResolver, triggerListener, str2, deviceId, str3, traceEvent, z, z2));
                new LoadingActionTask<>(otmlParameterResolver.activity, changePinTask, "", "").start();
            } catch (MtSyncNeededException unused) {
                if (triggerListener != null) {
                    triggerListener.manageTrigger("generation_failed_need_deep_sync");
                }
                traceEvent.setStatus("generation_failed_need_deep_sync");
                traceEvent.finish();
                TraceDispatcher traceManager3 = OtmlApplication.getTraceManager();
                traceEvent.prepare();
                traceManager3.dispatch(traceEvent);
            } catch (MtBrokenException e) {
                if (triggerListener != null) {
                    triggerListener.manageTrigger("generation_failed_mobile_token_broken");
                }
                traceEvent.setStatus("generation_failed_mobile_token_broken");
                traceEvent.setDetail(h0_2.M(e));
                traceEvent.finish();
                TraceDispatcher traceManager4 = OtmlApplication.getTraceManager();
                traceEvent.prepare();
                traceManager4.dispatch(traceEvent);
            } catch (MtWrongPinException unused2) {
                if (triggerListener != null) {
                    triggerListener.manageTrigger("generation_failed_wrong_pin");
                }
                traceEvent.setStatus("generation_failed_wrong_pin");
                traceEvent.finish();
                TraceDispatcher traceManager5 = OtmlApplication.getTraceManager();
                traceEvent.prepare();
                traceManager5.dispatch(traceEvent);
            } catch (MtGenericException e2) {
                if (triggerListener != null) {
                    triggerListener.manageTrigger("generation_failed_generic");
                }
                traceEvent.setStatus("generation_failed_generic");
                traceEvent.setDetail(h0_2.M(e2));
                traceEvent.finish();
                TraceDispatcher traceManager6 = OtmlApplication.getTraceManager();
                traceEvent.prepare();
                traceManager6.dispatch(traceEvent);
            }
        }
    }
}
