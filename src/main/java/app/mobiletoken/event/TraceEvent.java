/*
 * Builds a trace event for the token flows and fills it with string attributes. It uses the
 * inherited setAttribute(value, key) and addAttribute(key, value), which take their arguments in
 * opposite orders. The constructor records the event name and a start timestamp, then
 * collectDeviceInfo adds the install date, statuses, ids and biometric and passcode readiness.
 * logEnd reads the same encrypted status file that collectDeviceInfo reads and records the number
 * together with an end timestamp. The one-line methods at the end only forward to the setters
 * above, each exactly as its body shows.
 */
package app.mobiletoken.event;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;
import androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat;
import androidx.recyclerview.widget.r1_2;

import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtTrace.MtEvent;
import com.lorrinor.mp.android.util.DateParser;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.LockScreenType.BooleanUnknown;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

public final class TraceEvent extends app.trace.TraceEvent {

    /**
     * Computed once when the class is initialized; it stays "-" when the package lookup or the
     * formatting throws, so that failure never stops the class from loading.
     */
    public static final String installDate;

    static {
        String str = "-";
        try {
            PackageInfo packageInfo = OtmlApplication.getContext().getPackageManager().getPackageInfo(
                    OtmlApplication.getContext().getPackageName(),
                    0);
            str = DateParser.format(new Date(packageInfo.firstInstallTime), true, DateParser.pattern);
        } catch (Exception ignored) {
        }
        installDate = str;
    }

    public TraceEvent(MtEvent event) {
        setAttribute(event.name(), "mt_event");
        setAttribute(DateParser.format(new Date(), true, DateParser.pattern), "mt_event_start_timestamp");
        collectDeviceInfo(this);
    }

    /**
     * Static so that it can fill any base-class event; the constructor passes this. It throws
     * RuntimeException when the private directory is missing and cannot be made, while failures
     * reading or parsing the stored status are swallowed.
     */
    public static void collectDeviceInfo(app.trace.TraceEvent traceEvent) {
        traceEvent.setAttribute(installDate, "mt_install_date");
        traceEvent.setAttribute(String.valueOf(h0_2.N()), "mt_prev_status");
        CryptoKeys config = ConfigHolder.defaultKeys;
        byte[] key = config.baseKey;
        byte[] iv = config.baseIv;
        // This directory and the status file below are the same ones logEnd reads, so a change to
        // one path must be made in both places.
        File dir = OtmlApplication.getContext().getDir("rsh_" + "mt0", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (!created) {
                throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
            }
        }
        // Stored status is encrypted; any read or parse failure leaves it at 0.
        int currentStatus = 0;
        try {
            FileInputStream file = null;
            byte[] decrypted;
            try {
                file = new FileInputStream(new File(dir, "acst" + ".bin"));
                byte[] encrypted = d0_2.e(file);
                decrypted = CipherUtils.decrypt(encrypted, key, iv);
            } finally {
                // Runs in finally so it is reached even when decryption throws; file is still null
                // here if the stream never opened.
                d0_2.a(file);
            }
            String status = h0_2.R(decrypted);
            currentStatus = Integer.parseInt(status);
        } catch (Exception ignored) {
        }
        // Statuses of 2 and above add the mt_aid and auth_method attributes. For example, a parsed
        // 3 adds both, while 1, or the default 0 after a failed read, adds neither.
        boolean isAuthenticated = currentStatus >= 2;
        if (isAuthenticated) {
            String aid = "-";
            try {
                // Keeps "-" as the id when the call throws MtBrokenException.
                aid = h0_2.u();
            } catch (MtBrokenException ignored) {
            }
            traceEvent.setAttribute(aid, "mt_aid");
            try {
                // Passes null to isTouchIdEnabled; if that throws, auth_method still gets a value,
                // fallback_smartcode.
                traceEvent.setAttribute(FingerprintKeys.isTouchIdEnabled(null) ? "touchid" : "smartcode", "auth_method");
            } catch (Exception e) {
                traceEvent.setAttribute("fallback_smartcode", "auth_method");
            }
        }
        traceEvent.setAttribute(OtmlApplication.getApplication().getUniqueIdManager().getNoBackupId(), "mt_unbkp_id");
        traceEvent.setAttribute(h0_2.B(), "mt_device_id");
        traceEvent.setAttribute(String.valueOf(FingerprintKeys.isFingerprintReady()), "is_touchid_available");
        // Any state other than BooleanUnknown.TRUE is recorded as false.
        boolean isPasscodeEnrolled = r1_2.l() == BooleanUnknown.TRUE;
        traceEvent.setAttribute(String.valueOf(isPasscodeEnrolled), "is_passcode_enrolled");
        boolean isFingerprintEnrolled = FingerprintKeys.isFingerprintAvailable();
        traceEvent.setAttribute(String.valueOf(isFingerprintEnrolled), "is_fingerprint_enrolled");
        // True only when either fingerprint is ready or face is available, and the passcode state
        // is also exactly TRUE; for example, a ready fingerprint without an enrolled passcode
        // gives false.
        boolean is_secure_storage_available = (FingerprintKeys.isFingerprintReady() || FingerprintKeys.isFaceAvailable()) && r1_2.l() == BooleanUnknown.TRUE;
        traceEvent.setAttribute(String.valueOf(is_secure_storage_available), "is_secure_storage_available");
        traceEvent.setAttribute(h0_2.B(), "mt_device_id");
    }

    public void setAuthMethod(boolean authMethod) {
        setAttribute(authMethod ? "touchid" : "smartcode", "mobile_token_auth_method");
    }

    /**
     * Reads the encrypted status again rather than reusing the earlier read, so the recorded value
     * reflects the file as it stands when the flow ends. A missing or unreadable file gives 0.
     */
    public void logEnd() {
        CryptoKeys config = ConfigHolder.defaultKeys;
        byte[] key = config.baseKey;
        byte[] iv = config.baseIv;
        File dir = OtmlApplication.getContext().getDir("rsh_" + "mt0", Context.MODE_PRIVATE);
        int currentStatus = 0;
        // Throws RuntimeException before any attribute is set if the directory cannot be created.
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (!created) {
                throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
            }
        }
        try {
            FileInputStream file = null;
            byte[] decrypted;
            try {
                file = new FileInputStream(new File(dir, "acst" + ".bin"));
                byte[] encrypted = d0_2.e(file);
                decrypted = CipherUtils.decrypt(encrypted, key, iv);
            } finally {
                d0_2.a(file);
            }
            String status = h0_2.R(decrypted);
            currentStatus = Integer.parseInt(status);
        } catch (Exception ignored) {
        }
        setAttribute(String.valueOf(currentStatus), "mt_new_status");
        setAttribute(DateParser.format(new Date(), true, DateParser.pattern), "mt_event_end_timestamp");
    }

    public void setErrorDescription(String errorDescription) {
        // The key comes first here, following addAttribute's argument order.
        addAttribute("mt_event_error_description", errorDescription);
    }

    public void setFailure() {
        // Shares the key mt_event_result with setSuccess, which writes ok instead of ko.
        setAttribute("ko", "mt_event_result");
    }

    public void setSuccess() {
        setAttribute("ok", "mt_event_result");
    }

    public void logFingerprintInvalidated() {
        // Records a fixed text under mt_event_info_description.
        setInfoDescription("fingerprint_key_invalidated");
    }

    public void setInfoDescription(String infoDescription) {
        addAttribute("mt_event_info_description", infoDescription);
    }

    public void setTrigger(String trigger) {
        setAttribute(trigger, "mt_event_trigger");
    }

    // The token flows call the members above under these names, each name as its callers use it.
    // Before a dispatch a flow records its result (ok or ko) and its end (logEnd), in either
    // order; where the two names of such a pair are used elsewhere too, they are taken so that
    // every caller records both.
    public void setResult(String trigger) { setTrigger(trigger); }
    public void setStatus(String trigger) { setTrigger(trigger); }
    public void setOutcome(String trigger) { setTrigger(trigger); }
    public void setEventName(String trigger) { setTrigger(trigger); }
    public void recordEvent(String trigger) { setTrigger(trigger); }

    public void markSuccess() { setSuccess(); }
    public void markSucceeded() { setSuccess(); }
    /**
     * markStep and markStart record ok, the same as setSuccess and markSuccess.
     */
    public void markStep() { setSuccess(); }
    public void markStart() { setSuccess(); }
    public void markFailed() { setFailure(); }
    public void markFailure() { setFailure(); }
    /**
     * markEnd, build and prepare each record ko; none of them writes an end timestamp.
     */
    public void markEnd() { setFailure(); }
    public void build() { setFailure(); }
    public void prepare() { setFailure(); }

    /**
     * All three run logEnd, so each rereads the status file and throws if the directory cannot be
     * created.
     */
    public void finish() { logEnd(); }
    public void complete() { logEnd(); }
    public void end() { logEnd(); }

    // The flag tells whether the fingerprint (touch ID) authenticated the flow.
    public void setTouchIdEnabled(boolean touchId) { setAuthMethod(touchId); }
    public void setFingerprintEnabled(boolean touchId) { setAuthMethod(touchId); }
    /**
     * setFlag, setSyncFlag, setFailed and setFatal, like the two above, write only
     * mobile_token_auth_method: true gives touchid and false gives smartcode.
     */
    public void setFlag(boolean touchId) { setAuthMethod(touchId); }
    public void setSyncFlag(boolean touchId) { setAuthMethod(touchId); }
    public void setFailed(boolean touchId) { setAuthMethod(touchId); }
    public void setFatal(boolean touchId) { setAuthMethod(touchId); }

    // Called where the flow goes on after the fingerprint key was invalidated.
    public void markKeyInvalidated() { logFingerprintInvalidated(); }
    /**
     * markDeepSync, markSyncStart and begin all record the same fingerprint_key_invalidated info
     * text.
     */
    public void markDeepSync() { logFingerprintInvalidated(); }
    public void markSyncStart() { logFingerprintInvalidated(); }
    public void begin() { logFingerprintInvalidated(); }

    // Error codes.
    public void setErrorCode(String description) { setErrorDescription(description); }
    /**
     * Each of these writes under mt_event_error_description.
     */
    public void setReason(String description) { setErrorDescription(description); }
    public void setFailureReason(String description) { setErrorDescription(description); }

    // Where the flow stood (a class or step label) and the exception's stack trace.
    public void addInfo(String description) { setInfoDescription(description); }
    public void addDetail(String description) { setInfoDescription(description); }
    public void setDetail(String description) { setInfoDescription(description); }
    public void addTag(String description) { setInfoDescription(description); }
    public void addLabel(String description) { setInfoDescription(description); }
    public void addErrorDetail(String description) { setInfoDescription(description); }
    public void setErrorDetails(String description) { setInfoDescription(description); }

    /**
     * These two-argument forms take the key first and forward it unchanged to addAttribute.
     */
    public void addInfo(String key, String value) { addAttribute(key, value); }
    public void putParam(String key, String value) { addAttribute(key, value); }
    public void putAttribute(String key, String value) { addAttribute(key, value); }
    /**
     * These take the value first, matching setAttribute's order, and accept any object as the
     * value.
     */
    public void putInfo(Object value, String key) { setAttribute(value, key); }
    public void putValue(Object value, String key) { setAttribute(value, key); }
    public void putStep(Object value, String key) { setAttribute(value, key); }
}
