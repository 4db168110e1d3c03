/*
 * Builds one-time passwords from a payload, a security level bit mask and an optional dynamic
 * challenge, and shows them as the component's text. handleParameters___ feeds each bundle entry
 * to the attribute handler, deferring the QR code keys so they override the other fields; the
 * generate_otp trigger then checks the stored activation state, picks a PIN, a
 * fingerprint-unlocked secret or no secret, and may run an automatic sync before generating.
 * Outcomes leave as a named trigger plus, for failures, a dispatched TraceEvent; the otp, pin,
 * payload and level fields are state shared between the attribute handlers and the generation
 * methods.
 */
package app.mobiletoken;

import android.os.Bundle;
import android.os.SystemClock;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;

import androidx.activity.h0_2;
import androidx.appcompat.widget.KeyStoreErrors;
import androidx.fragment.app.b2_2;
import androidx.lifecycle.d0_2;
import androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat;

import app.fingerprint.FingerprintControllerProvider;
import app.mobiletoken.event.TraceEvent;
import text.StringUtils;
import ralleria.ActivationData;
import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import ralleria.MobileTokenRequest;
import ralleria.SecureOperationData;
import token.MobileTokenService;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtGenericException;
import com.jalrevel.mobiletoken.util.MtSyncNeededException;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.jalrevel.mobiletoken.util.MtWrongPinException;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;
import com.lorrinor.otml.component.TextComponent;
import com.lorrinor.otml.util.CipherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;

public final class OtpGenerator extends TextComponent {
    /**
     * Last generated password, read back through getParametrizationValue("otp"); the reset trigger
     * clears the shown text but not this field.
     */
    public String otp;
    /**
     * PIN given as an attribute; used when bit 1 is set and Touch ID is not enabled, and cleared
     * when the activity is destroyed.
     */
    public String pin;
    /**
     * Bit mask built from letters in handleMapAttribute___: P=1, D=2, T=4, S=8, F=16. In
     * generateOtp bit 1 demands a PIN, bit 2 demands dynaChallenge, and 0 means nothing can be
     * generated.
     */
    public int securityLevel;
    public String payload;
    public byte[] dynaChallenge;
    /**
     * Scheme that marks QR content as an encoded operation; clone sets it from config and a
     * qrcode_prefix attribute can replace it.
     */
    public String qrcodePrefix;
    /**
     * Only clones turn this on; both constructors leave it false, so generateOtpWithAutoSync goes
     * straight to generateOtp for them.
     */
    public boolean autoSyncEnabled;

    @Override // com.lorrinor.otml.component.TextComponent
    public final void executeTrigger_(OtmlParameterResolver resolver, String trigger) {
        // Clears only the displayed text; trigger names other than reset and generate_otp do
        // nothing.
        if (trigger.equals("reset")) {
            setText("");
            return;
        }
        AuthType auth;
        Cipher cipher;
        TraceEvent mtTraceEvent;
        if (trigger.equals("generate_otp")) {
            auth = AuthType.fingerprint;
            mtTraceEvent = new TraceEvent(MtTrace.MtEvent.otp_gen);
            CryptoKeys keys = ConfigHolder.keys;
            // The activation file is decrypted with the configured base key and IV, then passed
            // through h0_2.R and parsed as an integer.
            byte[] salt = keys.baseKey;
            byte[] secret = keys.baseIv;
            File dir = OtmlApplication.getContext().getDir("rsh_" + "mt0", 0);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
            }
            FileInputStream fis = null;
            int result = 0;
            try {
                byte[] decryptedBytes;
                try {
                    fis = new FileInputStream(new File(dir, "acst.bin"));
                    decryptedBytes = CipherUtils.decrypt(d0_2.e(fis), salt, secret);
                } finally {
                    d0_2.a(fis);
                }
                result = Integer.parseInt(h0_2.R(decryptedBytes));
            } catch (Exception ex) {
                // a missing or unreadable activation state counts as not active
            }
            // Activation state must be at least 2: "1" stops here, "2" or more continues, and a
            // missing file leaves result at 0, reporting app_not_active.
            if (!(result >= 2)) {
                mtTraceEvent.setStatus("generation_failed_generic");
                mtTraceEvent.setDetail("OtpGeneratorLabel");
                mtTraceEvent.setErrorCode("app_not_active");
                mtTraceEvent.complete();
                TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                mtTraceEvent.build();
                traceManager.dispatch(mtTraceEvent);
                manageTrigger("generation_failed_generic");
                return;
            }
            boolean touchIdEnabled = FingerprintKeys.isTouchIdEnabled(0);
            // With bit 1 set a PIN is needed. Without Touch ID the stored pin attribute is used;
            // with it, the secret in 3eir.bin is decrypted with the config key and then with the
            // fingerprint cipher, and that result, through h0_2.R, stands in for the PIN.
            if ((this.securityLevel & 1) > 0) {
                if (!touchIdEnabled) {
                    generateOtpWithAutoSync(this.pin, false, false);
                    return;
                }
                cipher = null;
                try {
                    cipher = FingerprintKeys.createDecryptCipher(auth);
                    byte[] salt2 = keys.baseKey;
                    byte[] secret2 = keys.baseIv;
                    File dir2 = OtmlApplication.getContext().getDir("rsh_" + "mt0", 0);
                    if (!dir2.exists() && !dir2.mkdirs()) {
                        throw new RuntimeException("Can't create the directory: " + dir2);
                    }
                    FileInputStream fis2 = null;
                    byte[] decryptedBytes2;
                    try {
                        fis2 = new FileInputStream(new File(dir2, "3eir.bin"));
                        decryptedBytes2 = CipherUtils.decrypt(d0_2.e(fis2), salt2, secret2);
                    } finally {
                        d0_2.a(fis2);
                    }
                    // true goes in as the passcode flag, which generateOtp copies onto its trace
                    // event.
                    generateOtpWithAutoSync(h0_2.R(FingerprintKeys.finishCipher(cipher, decryptedBytes2)), true, false);
                    return;
                } catch (Exception e) {
                    // Only an invalidated key, or an exception KeyStoreErrors.isUserNotAuthenticated accepts, falls back to an
                    // interactive fingerprint prompt. Every other failure ends as
                    // fingerprint_auth_err.
                    if ((e instanceof KeyPermanentlyInvalidatedException) || KeyStoreErrors.isUserNotAuthenticated(e)) {
                        // The non-short-circuit | makes hasFingerprintsChanged run even when the
                        // key is already invalidated; changed is true if either holds and is
                        // handed to the callback.
                        boolean changed = (e instanceof KeyPermanentlyInvalidatedException) | FingerprintKeys.hasFingerprintsChanged();
                        // Only when nothing changed is a new cipher tried; if that fails, a
                        // cipher_recreate_err trace is dispatched and the prompt below still runs.
                        if (!changed) {
                            try {
                                cipher = FingerprintKeys.createDecryptCipher(auth);
                            } catch (Exception e2) {
                                mtTraceEvent.setFlag(true);
                                mtTraceEvent.setErrorCode("cipher_recreate_err");
                                mtTraceEvent.setDetail("OtpGeneratorLabel");
                                mtTraceEvent.setDetail(h0_2.M(e));
                                mtTraceEvent.complete();
                                TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                                mtTraceEvent.build();
                                traceManager.dispatch(mtTraceEvent);
                            }
                        }
                        // The hosting activity must implement FingerprintControllerProvider; the
                        // prompt result continues in OtpGenerationCallback with this component,
                        // the changed flag and the same trace event, and any failure starting it
                        // ends as generation_failed_generic.
                        try {
                            ((FingerprintControllerProvider) getInflater().activity).getFingerprintController().authenticate(cipher, new OtpGenerationCallback(this, changed, mtTraceEvent), null);
                            return;
                        } catch (Exception e3) {
                            manageTrigger("generation_failed_generic");
                            mtTraceEvent.setStatus("generation_failed_generic");
                            mtTraceEvent.setFlag(true);
                            mtTraceEvent.setErrorCode("cipher_recreate_err");
                            mtTraceEvent.setDetail("OtpGeneratorLabel");
                            mtTraceEvent.setDetail(h0_2.M(e3));
                            mtTraceEvent.complete();
                            TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                            mtTraceEvent.build();
                            traceManager.dispatch(mtTraceEvent);
                            return;
                        }
                    }
                    manageTrigger("generation_failed_generic");
                    mtTraceEvent.setStatus("generation_failed_generic");
                    mtTraceEvent.setFlag(true);
                    mtTraceEvent.setErrorCode("fingerprint_auth_err");
                    mtTraceEvent.setDetail("OtpGeneratorLabel");
                    mtTraceEvent.setDetail(h0_2.M(e));
                    mtTraceEvent.complete();
                    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    mtTraceEvent.build();
                    traceManager.dispatch(mtTraceEvent);
                    return;
                }
            }
            // Without bit 1 no secret is needed: generateOtp runs directly with a null PIN,
            // skipping auto sync, and touchIdEnabled fills the passcode flag.
            generateOtp(null, touchIdEnabled, false);
        }
    }

    @Override
    public final String getParametrizationValue(String value) {
        if (value.equals("otp")) {
            return this.otp;
        }
        if (value.equals("needs_pin")) {
            // Reports bit 1 as text, e.g. level 9 gives "true" and level 8 gives "false".
            return String.valueOf((this.securityLevel & 1) > 0);
        }
        return super.getParametrizationValue(value);
    }

    @Override
    public final void handleMapAttribute___(String name, String value) {
        if (name.equals("otp")) {
            this.otp = value;
            return;
        }
        if (name.equals("pin")) {
            this.pin = value;
            return;
        }
        if (name.equals("security_level")) {
            int level = 0;
            if (value != null) {
                boolean otherDefinedInFlow = false;
                // Letters are read case-insensitively and unknown ones are ignored; T only counts
                // if no D came earlier. E.g. "pdt" gives 1|2 = 3 since T follows D, while "tdp"
                // gives 4|2|1 = 7. A null value gives 0.
                for (char c : value.toUpperCase().toCharArray()) {
                    if (c == 'P') {
                        level |= 1;
                    } else if (c == 'D') {
                        level |= 2;
                        otherDefinedInFlow = true;
                    } else if (c == 'T' && !otherDefinedInFlow) {
                        level |= 4;
                    } else if (c == 'S') {
                        level |= 8;
                    } else if (c == 'F') {
                        level |= 16;
                    }
                }
            }
            // The new mask replaces the old one rather than adding to it.
            this.securityLevel = level;
            return;
        }
        if (name.equals("payload")) {
            this.payload = value;
            return;
        }
        if (name.equals("dyna_challenge")) {
            // Flag 2 is Base64.NO_WRAP.
            this.dynaChallenge = Base64.decode(value, 2);
            return;
        }
        if (name.equals("operation_blob")) {
            try {
                // All three fields are assigned only after parsing succeeds, so a bad blob leaves
                // the previous values in place.
                SecureOperationData blob = MobileTokenService.parseOperationBlob(value);
                this.securityLevel = blob.securityLevel;
                this.payload = blob.operationData;
                this.dynaChallenge = blob.dynamicChallenge;
                return;
            } catch (Exception e) {
                // a malformed blob is ignored
                return;
            }
        }
        if (name.equals("qrcode_content")) {
            try {
                // Content starting with qrcodePrefix carries an encoded blob under key t; anything
                // else is treated as a raw payload.
                if (StringUtils.startsWithPrefix(value, this.qrcodePrefix, false)) {
                    SecureOperationData blob2 = MobileTokenService.parseOperationBlob((String) h0_2.k0(value).get("t"));
                    this.securityLevel = blob2.securityLevel;
                    this.payload = blob2.operationData;
                    this.dynaChallenge = blob2.dynamicChallenge;
                    return;
                }
                // 24 is S (8) plus F (16), with neither P nor D, so raw content needs no PIN and
                // no challenge, which is why dynaChallenge is cleared.
                this.securityLevel = 24;
                this.payload = value;
                this.dynaChallenge = null;
                return;
            } catch (Exception e2) {
                // a malformed QR code content is ignored
                return;
            }
        } else if (name.equals("qrcode_prefix") && StringUtils.hasValue(value)) {
            int colonPos;
            // Keeps the text before the first colon, e.g. "otp:abc" stores "otp"; with no colon
            // the whole value is kept, and a leading colon (position 0) leaves the prefix
            // unchanged.
            if (value != null) {
                colonPos = value.toString().indexOf(":", 0);
            } else {
                colonPos = -1;
            }
            if (colonPos > 0) {
                this.qrcodePrefix = value.substring(0, colonPos);
            } else if (colonPos < 0) {
                this.qrcodePrefix = value;
            }
        }
    }

    @Override
    public final void handleParameters___(OtmlParameterResolver otmlExecution, Bundle parameters) {
        ArrayList<String> orderedKeys;
        Collection<String> keys = parameters.keySet();
        // qrcode_prefix and qrcode_content are applied after every other key because
        // qrcode_content overwrites securityLevel, payload and dynaChallenge, so it wins over
        // security_level, payload, dyna_challenge or operation_blob in the same bundle. Between
        // the two, order follows the bundle's key set.
        String[] highPriorityKeys = new String[]{"qrcode_prefix", "qrcode_content"};
        orderedKeys = new ArrayList(keys.size());
        ArrayList<String> highPriorityInKey = new ArrayList(highPriorityKeys.length);
        for (String key : keys) {
            boolean highPriority = false;
            for (String hpk : highPriorityKeys) {
                if (hpk.equals(key)) {
                    highPriority = true;
                    break;
                }
            }
            if (highPriority) {
                highPriorityInKey.add(key);
            } else {
                orderedKeys.add(key);
            }
        }
        orderedKeys.addAll(highPriorityInKey);
        for (String key2 : orderedKeys) {
            // Bundle.getString gives null for keys holding non-string values, so those reach the
            // handler as null.
            handleMapAttribute(key2, parameters.getString(key2));
        }
        // Signalled once, after all keys are applied.
        setOtmlParametersChanged();
    }

    @Override
    public final OtpGenerator clone() {
        // Whatever the source held, a clone gets the configured QR scheme as prefix and auto sync
        // switched on.
        OtpGenerator comp = new OtpGenerator(this);
        comp.qrcodePrefix = ConfigHolder.keys.qrCodeUrlScheme;
        comp.autoSyncEnabled = true;
        return comp;
    }

    public final void generateOtp(String pin, boolean passcode, boolean deepSyncTrace) {
        // A fresh trace event per call; it is only dispatched on failure, since the success path
        // fires its trigger and returns without it.
        TraceEvent mtTraceEvent = new TraceEvent(MtTrace.MtEvent.otp_gen);
        mtTraceEvent.addAttribute("mt_event_info_description", "OtpGeneratorLabel");
        mtTraceEvent.setDetail("generateOtp");
        if (deepSyncTrace) {
            mtTraceEvent.markDeepSync();
        }
        mtTraceEvent.setFlag(passcode);
        String payload = this.payload;
        // Checks run in this order: payload and level, then PIN for bit 1, then challenge for bit
        // 2; each failure dispatches its own detail text below.
        if (payload == null || this.securityLevel == 0) {
            manageTrigger("generation_failed_generic");
            mtTraceEvent.setStatus("generation_failed_generic");
            mtTraceEvent.setDetail("no payload or security level none");
            mtTraceEvent.complete();
            TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            mtTraceEvent.build();
            traceManager.dispatch(mtTraceEvent);
            return;
        }
        byte[] challenge;
        // Bit 1 with a null PIN skips to the final failure; an empty string still counts as a PIN
        // here.
        if (pin != null || (this.securityLevel & 1) <= 0) {
            challenge = this.dynaChallenge;
            // Bit 2 needs a challenge; without bit 2 a null challenge is passed on as is.
            if (challenge != null || (this.securityLevel & 2) <= 0) {
                try {
                    String str;
                    MobileTokenRequest request = new MobileTokenRequest(pin, payload, challenge, this.securityLevel);
                    SystemClock.elapsedRealtime();
                    b2_2 result = MobileTokenService.execute(request);
                    // The password string is taken from the result, kept in otp and shown as text.
                    this.otp = (String) result.c;
                    str = this.otp;
                    setText(str);
                    manageTrigger("generation_success");
                    return;
                } catch (MtSyncNeededException e) {
                    manageTrigger("generation_failed_need_deep_sync");
                    mtTraceEvent.setStatus("generation_failed_need_deep_sync");
                    mtTraceEvent.complete();
                    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    mtTraceEvent.build();
                    traceManager.dispatch(mtTraceEvent);
                    return;
                } catch (MtBrokenException e2) {
                    manageTrigger("generation_failed_mobile_token_broken");
                    mtTraceEvent.setStatus("generation_failed_mobile_token_broken");
                    mtTraceEvent.setDetail(h0_2.M(e2));
                    mtTraceEvent.complete();
                    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    mtTraceEvent.build();
                    traceManager.dispatch(mtTraceEvent);
                    return;
                } catch (MtWrongPinException e3) {
                    manageTrigger("generation_failed_wrong_pin");
                    mtTraceEvent.setStatus("generation_failed_wrong_pin");
                    mtTraceEvent.complete();
                    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    mtTraceEvent.build();
                    traceManager.dispatch(mtTraceEvent);
                    return;
                } catch (MtGenericException e4) {
                    manageTrigger("generation_failed_generic");
                    mtTraceEvent.setStatus("generation_failed_generic");
                    mtTraceEvent.setDetail(h0_2.M(e4));
                    mtTraceEvent.complete();
                    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    mtTraceEvent.build();
                    traceManager.dispatch(mtTraceEvent);
                    return;
                }
            }
            manageTrigger("generation_failed_generic");
            mtTraceEvent.setStatus("generation_failed_generic");
            mtTraceEvent.setDetail("security level dyna and no pin dyna");
            mtTraceEvent.complete();
            TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            mtTraceEvent.build();
            traceManager.dispatch(mtTraceEvent);
            return;
        }
        manageTrigger("generation_failed_generic");
        mtTraceEvent.setStatus("generation_failed_generic");
        mtTraceEvent.setDetail("security level pin and no pin provided");
        mtTraceEvent.complete();
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        mtTraceEvent.build();
        traceManager.dispatch(mtTraceEvent);
        return;
    }

    public final void generateOtpWithAutoSync(String pin, boolean passcode, boolean deepSyncTrace) {
        // Auto sync runs only when enabled and the stored-material check below does not rule it
        // out; a failed check keeps the sync.
        boolean performAutoSync = this.autoSyncEnabled;
        if (this.autoSyncEnabled) {
            try {
                byte[][] storedKeys = h0_2.a0();
                // enough stored material left: no sync needed
                if (h0_2.c0() < (storedKeys.length - 1) / 2) {
                    performAutoSync = false;
                }
            } catch (Exception e) {
                // unreadable state falls back to a sync
            }
        }
        if (performAutoSync) {
            manageTrigger("generation_performing_auto_deep_sync");
            TraceEvent mtTraceEvent = new TraceEvent(MtTrace.MtEvent.auto_sync);
            mtTraceEvent.addAttribute("mt_event_info_description", "OtpGeneratorLabel");
            mtTraceEvent.setDetail("executeAutoSync");
            if (deepSyncTrace) {
                mtTraceEvent.markDeepSync();
            }
            mtTraceEvent.setFlag(passcode);
            try {
                String deviceId = h0_2.u();
                // A random UUID serves as the new key number and goes into both the payload and
                // ActivationData.
                String deviceKeyNumber = UUID.randomUUID().toString();
                String sessionNonce = h0_2.b0();
                long timeSeconds = System.currentTimeMillis() / 1000;
                // Payload has the form keyNumber|1|deviceId|2|seconds; Locale.US keeps the numbers
                // in ASCII digits whatever the device locale.
                String payload = String.format(Locale.US, "%s|%d|%s|%d|%d", new Object[]{deviceKeyNumber, Integer.valueOf(1), deviceId, Integer.valueOf(2), Long.valueOf(timeSeconds)});
                // 25 is P (1) plus S (8) plus F (16), sent with no challenge; syncRequest flags
                // the request as a sync.
                MobileTokenRequest request = new MobileTokenRequest(pin, payload, null, 25);
                request.syncRequest = true;
                b2_2 result = MobileTokenService.execute(request);
                // A non-empty PIN, typed or fingerprint-unlocked, makes this a deep sync;
                // otherwise it is recorded as simple.
                boolean deepSync = StringUtils.hasValue(pin);
                mtTraceEvent.setAttribute((deepSync ? MtTrace.MtSyncType.deep : MtTrace.MtSyncType.simple).name(), "mt_sync_type");
                String syncType = FingerprintKeys.isTouchIdEnabled(Integer.valueOf(0)) ? "touchid" : "smartcode";
                // Generation does not continue here: startSync runs with SyncCallback, which
                // receives the PIN, both flags, device id, sync type and trace event.
                MobileTokenService.startSync(getOtmlActivity(), new ActivationData((String) result.c, deviceKeyNumber, sessionNonce, deviceId, pin, timeSeconds, syncType), new SyncCallback(this, deepSync, deviceId, syncType, mtTraceEvent, pin, passcode, deepSyncTrace));
                return;
            } catch (MtSyncNeededException e2) {
                reportGenerationFailure(e2, mtTraceEvent);
                return;
            } catch (MtBrokenException e3) {
                reportGenerationFailure(e3, mtTraceEvent);
                return;
            } catch (MtWrongPinException e4) {
                reportGenerationFailure(e4, mtTraceEvent);
                return;
            } catch (MtGenericException e5) {
                reportGenerationFailure(e5, mtTraceEvent);
                return;
            }
        }
        // With no sync due, or auto sync disabled, the password is generated directly.
        generateOtp(pin, passcode, deepSyncTrace);
    }

    public final void reportGenerationFailure(OtmlAbstractNetworkAction.ActionException actionException, TraceEvent mtEvent) {
        // The event is completed before its status is set; the four triggers match those
        // generateOtp fires for the same exception types, and any other ActionException subtype
        // counts as generic.
        mtEvent.complete();
        if (actionException instanceof MtSyncNeededException) {
            manageTrigger("generation_failed_need_deep_sync");
            mtEvent.setStatus("generation_failed_need_deep_sync");
        } else if (actionException instanceof MtBrokenException) {
            manageTrigger("generation_failed_mobile_token_broken");
            mtEvent.setStatus("generation_failed_mobile_token_broken");
            mtEvent.setDetail(h0_2.M(actionException));
        } else if (actionException instanceof MtWrongPinException) {
            manageTrigger("generation_failed_wrong_pin");
            mtEvent.setStatus("generation_failed_wrong_pin");
            mtEvent.complete();
        } else {
            manageTrigger("generation_failed_generic");
            mtEvent.setStatus("generation_failed_generic");
            mtEvent.setDetail(h0_2.M(actionException));
        }
        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        mtEvent.build();
        traceManager.dispatch(mtEvent);
    }

    @Override
    public final void onActivityDestroy_() {
        super.onActivityDestroy_();
        // Only the PIN is dropped when the activity goes away; payload, level and the last otp
        // remain.
        this.pin = null;
    }

    /**
     * Copy constructor used by clone.
     */
    public OtpGenerator(TextComponent c) {
        super(c);
    }

    public OtpGenerator(boolean flag) {
        super(flag);
    }
}
