/*
 * Runs one of several UI-flow actions, picked once by the actionType given at construction: 0
 * performs a mobile-token reset, 1 opens a mail composer, 2 starts an activity from an intent
 * action, 3 shuts down executors held in the shared ExecutorRegistry, 4 starts the GPS service,
 * and any other value removes one SecureStorage entry. The reset clears the same private directory
 * OtpGenerator reads its activation and PIN files from, then reports through an optional trigger
 * listener and a dispatched trace event. perform returns true on every path that does not throw.
 */
package app.mobiletoken;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.h0_2;
import androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat;

import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.mobiletoken.event.TraceEvent;
import text.StringUtils;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.lorrinor.otml.ExecutorRegistry;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.OtmlThreadPoolExecutor;
import com.lorrinor.otml.gps.GpsService;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.util.TriggerListener;

import java.io.File;
import java.util.HashSet;

public final class MobileTokenActionHandler extends ActionCommand {
    /**
     * Set at construction and never changed; 0 to 4 select a case in perform, and any other value
     * falls to the default branch.
     */
    public final int actionType;

    public MobileTokenActionHandler(String action, int actionType) {
        super(action);
        this.actionType = actionType;
    }

    @Override
    public final boolean perform(OtmlParameterResolver otmlExecution, String attributeName, String value, Bundle parameters, OtmlAction action, app.trace.TraceEvent traceInfo) {
        TriggerListener listener;
        switch (actionType) {
            case 0:
                TraceEvent mtEvent = new TraceEvent(MtTrace.MtEvent.reset);
                mtEvent.setAttribute("simple", "mt_reset_type");
                listener = h0_2.C(otmlExecution, parameters);
                // Same private directory OtpGenerator reads acst.bin and 3eir.bin from; mode 0 is
                // Context.MODE_PRIVATE. getDir creates it, and if it is still missing afterwards
                // the reset aborts with a RuntimeException before anything is deleted.
                File dir = OtmlApplication.getContext().getDir("rsh_" + "mt0", 0);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
                }
                // Files kept by the reset: a file survives only if its name, after
                // StringUtils.removeSuffix with .bin, equals an entry here, so acst.bin and
                // 3eir.bin are deleted and OtpGenerator then finds no activation state.
                String[] names = new String[]{"6xm5"};
                File[] files = dir.listFiles();
                // listFiles returns null when the directory cannot be read; then nothing is
                // deleted, but the storage and key removal below still run.
                if (files != null) {
                    for (File file : files) {
                        String name = StringUtils.removeSuffix(file.getName(), ".bin");
                        boolean safe = false;
                        for (String n : names) {
                            if (StringUtils.areEqual(n, name)) {
                                safe = true;
                                break;
                            }
                        }
                        if (!safe) {
                            // The delete result is not checked, so a file that cannot be removed
                            // stays without stopping the reset.
                            file.delete();
                        }
                    }
                }
                SecureStorage.remove("xie1aiQu");
                SecureStorage.remove("cahg3ooG");
                FingerprintKeys.deleteKeys();
                if (listener != null) {
                    listener.manageTrigger("mt_reset_success");
                }
                mtEvent.setStatus("mt_reset_success");
                mtEvent.setAttribute(action.triggerName, "mt_reset_triggered_by");
                mtEvent.setAttribute("explicit_reset", "mt_deactivation_reason");
                mtEvent.finish();
                TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                mtEvent.setSuccess();
                traceManager.dispatch(mtEvent);
                break;
            case 1:
                // Bundle.getString gives null for absent keys, and TextUtils.isEmpty treats null
                // and empty alike, so a missing field simply leaves its extra out.
                String mailSubject = parameters.getString("mail_subject");
                String mailBody = parameters.getString("mail_body");
                String mailCc = parameters.getString("mail_cc");
                String mailBcc = parameters.getString("mail_bcc");
                try {
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setType("message/rfc822");
                    if (!TextUtils.isEmpty(mailSubject)) {
                        intent.putExtra("android.intent.extra.SUBJECT", mailSubject);
                    }
                    if (!TextUtils.isEmpty(mailCc)) {
                        // CC and BCC take semicolon-separated lists, e.g. "a@x;b@y" becomes a
                        // two-element array, the form these extras expect.
                        intent.putExtra("android.intent.extra.CC", mailCc.split(";"));
                    }
                    if (!TextUtils.isEmpty(mailBcc)) {
                        intent.putExtra("android.intent.extra.BCC", mailBcc.split(";"));
                    }
                    if (!TextUtils.isEmpty(mailBody)) {
                        intent.putExtra("android.intent.extra.TEXT", mailBody);
                    }
                    intent.setData(Uri.fromParts("mailto", value, null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any failure here, such as no app handling the intent, is swallowed and the
                    // action still reports true.
                    otmlExecution.activity.startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            case 2:
                // value is used as the intent action string; a blank value starts nothing.
                if (StringUtils.hasValue(value)) {
                    try {
                        Intent intent2 = new Intent(value);
                        otmlExecution.activity.startActivity(intent2);
                    } catch (Exception e2) {
                    }
                }
                return true;
            case 3:
                // The reserved value otml_all_queue stops every registered executor; any other
                // value names a single executor key.
                if ("otml_all_queue".equals(value)) {
                    // a copy of the names, as the loop removes from the map
                    for (String key : new HashSet<String>(ExecutorRegistry.executors.keySet())) {
                        // Removing before shutting down means the registry no longer hands out the
                        // executor; shutdownNow interrupts running tasks and drops queued ones
                        // unrun.
                        OtmlThreadPoolExecutor executor = (OtmlThreadPoolExecutor) ExecutorRegistry.executors.remove(key);
                        if (executor != null) {
                            executor.shutdownNow();
                        }
                    }
                } else {
                    // An unknown key makes remove return null, so nothing is stopped.
                    OtmlThreadPoolExecutor executor = (OtmlThreadPoolExecutor) ExecutorRegistry.executors.remove(value);
                    if (executor != null) {
                        executor.shutdownNow();
                    }
                }
                return true;
            case 4:
                boolean lastLocationReset = h0_2.v("last_location_reset", parameters, true);
                boolean stopOnLocation = h0_2.v("stop_on_location", parameters, true);
                int horizontalAccuracy = h0_2.w("horizontal_accuracy", -1, parameters);
                int gpsTimeout = h0_2.w("timeout", -1, parameters);
                int lastLocationPolling = h0_2.w("min_last_location_polling", 0, parameters);
                String useGps = h0_2.x("define_use_gps", "default", parameters);
                GpsService gpsService = GpsService.getIstance();
                // Arguments are positional: lastLocationPolling goes second, ahead of
                // stopOnLocation, so the order differs from the reads above.
                gpsService.gpsServiceStart(lastLocationReset, lastLocationPolling, stopOnLocation, horizontalAccuracy, gpsTimeout, useGps);
                return true;
            default:
                // The removal runs while holding the monitor of the unique id manager, so it
                // cannot interleave with other code that synchronizes on that same object.
                synchronized (OtmlApplication.getApplication().getUniqueIdManager()) {
                    SecureStorage.remove("Z5aUg9ro");
                }
                return true;
        }
        return true;
    }
}
