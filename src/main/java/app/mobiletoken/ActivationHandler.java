/*
 * Runs one of several app actions, chosen by a mode fixed at construction: mobile token
 * activation, opening a URI, evicting cached network responses, checking an async queue mode,
 * marking the app ready, or setting window brightness. Activation checks the pin and username, can
 * wipe stored token files and keys, and rejects a token that is already active or pending. It then
 * either starts the fingerprint path through ActivationTask or sends the request directly through
 * startActivation. Each activation outcome fires a named trigger, when one exists, and dispatches
 * the trace event to the application trace manager.
 */
package app.mobiletoken;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.h0_2;

import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.map.overlay.CacheHolder;
import app.mobiletoken.event.TraceEvent;
import app.network.CacheRegistry;
import app.network.CachedResponse;
import app.network.HttpRequest2;
import app.network.ResponseCache;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlAsyncActionQueue;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.Registry;
import com.lorrinor.otml.task.LoadingActionTask;
import com.lorrinor.otml.util.Pair;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.util.TriggerListener;

import token.MobileTokenService;
import text.StringUtils;

import callback.CallbackHolder;

import ralleria.ConfigHolder;
import ralleria.TokenActivationRequest;

import java.io.File;
import java.util.Map;

public final class ActivationHandler extends ActionCommand {
    /**
     * Selects the branch in perform: 0 to 4 pick specific actions, and any other value sets screen
     * brightness.
     */
    public final int mode;

    public ActivationHandler(String str, int m) {
        super(str);
        this.mode = m;
    }

    /**
     * Builds the activation request at security level 0 and runs it as a loading task on the
     * caller's activity; the CallbackHolder gets the trigger, trace event, pin and payload for the
     * response. Called directly from perform and from ActivationTask.onCompletion, which passes a
     * generated code as the pin.
     */
    public static void startActivation(OtmlParameterResolver context, String mtUserName, String jPin, String jActivationPayload, TriggerListener trigger, TraceEvent traceEvent) {
        TokenActivationRequest msg = new TokenActivationRequest();
        msg.username = mtUserName;
        msg.pin = jPin;
        msg.activationPayload = jActivationPayload;
        msg.securityLevel = 0;

        OtmlActivity activity = context.activity;
        CallbackHolder behaviour = new CallbackHolder(trigger, traceEvent, jPin, jActivationPayload, context);

        app.token.request.ActivationTask task = new app.token.request.ActivationTask(ConfigHolder.defaultConfiguration.activationEndpoint);
        task.request = msg;
        task.callbacks = behaviour;

        LoadingActionTask<?, ?> loadingTask = new LoadingActionTask<>(activity, task, "", "");
        loadingTask.start();
    }

    /**
     * Shared failure path for activation exceptions: fires the failure trigger if present, then
     * records a global failure reason and error details on the trace before dispatching it. The
     * trace event must be non-null.
     */
    public static void reportFailure(Exception exc, TriggerListener trigger, TraceEvent traceEvent) {
        if (trigger != null) {
            trigger.manageTrigger("mt_activation_failed");
        }
        traceEvent.setFailureReason("activation_failed_global");
        traceEvent.setOutcome("mt_activation_failed");
        traceEvent.setErrorDetails(h0_2.M(exc));
        traceEvent.markEnd();

        TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.finish();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public final boolean perform(OtmlParameterResolver context, String paramName, String paramValue, Bundle params, OtmlAction callback, app.trace.TraceEvent traceEvent) {
        switch (this.mode) {
            case 0:
                // Case 0 activates the mobile token; paramValue is the token username.
                TraceEvent traceEvent2 = new TraceEvent(MtTrace.MtEvent.activation);
                // The auth method defaults to smartcode when absent; only the exact value touchid
                // selects the fingerprint path.
                String authMethod = h0_2.x("mobile_token_auth_method", "smartcode", params);
                boolean isFingerprint = "touchid".equals(authMethod);
                String jPin = params.getString("pin");
                String jReset = params.getString("reset");
                traceEvent2.putInfo(paramValue, "mt_username");
                traceEvent2.putInfo(authMethod, "mobile_token_auth_method");
                TriggerListener trigger = h0_2.C(context, params);

                // A pin is required only off the fingerprint path, since that path generates its
                // own code; the username is checked only after the pin passes.
                if (!isFingerprint && StringUtils.isEmpty(jPin)) {
                    if (trigger != null) {
                        trigger.manageTrigger("mt_activation_failed");
                    }
                    traceEvent2.setFailureReason("empty_pin");
                    traceEvent2.markEnd();
                    traceEvent2.setOutcome("mt_activation_failed");
                    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    traceEvent2.finish();
                    traceManager.dispatch(traceEvent2);
                    break;
                } else if (StringUtils.isEmpty(paramValue)) {
                    if (trigger != null) {
                        trigger.manageTrigger("mt_activation_failed");
                    }
                    traceEvent2.setFailureReason("empty_username");
                    traceEvent2.markEnd();
                    traceEvent2.setOutcome("mt_activation_failed");
                    TraceDispatcher traceManager2 = OtmlApplication.getTraceManager();
                    traceEvent2.finish();
                    traceManager2.dispatch(traceEvent2);
                } else {
                    // Any reset value other than case-insensitive true, including null, skips the
                    // wipe.
                    boolean shouldReset = Boolean.parseBoolean(jReset);
                    // The wipe runs before the active and pending checks, so those checks see the
                    // state left after it.
                    if (shouldReset) {
                        traceEvent2.putInfo("reset_for_activation", "mt_deactivation_reason");
                        File file = OtmlApplication.getContext().getDir(new StringBuilder("rsh_").append("mt0").toString(), 0);
                        if (file.exists() || file.mkdirs()) {
                            // Delete every stored .bin file except the listed ones.
                            String[] strArr = {"6xm5"};
                            File[] listFiles = file.listFiles();
                            if (listFiles != null) {
                                for (File file2 : listFiles) {
                                    // Each file name, less its .bin suffix, is compared to every
                                    // kept name; a file that matches none is deleted, and the
                                    // result of delete is ignored.
                                    String substring = StringUtils.removeEnd(file2.getName(), ".bin");
                                    int i = 0;
                                    while (true) {
                                        if (i >= strArr.length) {
                                            file2.delete();
                                            break;
                                        } else if (StringUtils.areEqual(strArr[i], substring)) {
                                            break;
                                        } else {
                                            i++;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Raised when the storage directory neither exists nor can be created;
                            // it is outside the try below, so it escapes perform.
                            throw new RuntimeException(androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat.prefixed(file, "Can't create the directory: "));
                        }
                        // After the files, the two secure storage entries and the fingerprint key
                        // pairs are removed too.
                        SecureStorage.remove("xie1aiQu");
                        SecureStorage.remove("cahg3ooG");
                        FingerprintKeys.deleteKeys();
                    }
                    // An already active token is a separate outcome with its own trigger, while a
                    // pending one counts as a failure.
                    if (MobileTokenService.isActive()) {
                        if (trigger != null) {
                            trigger.manageTrigger("mt_activation_already_active");
                        }
                        traceEvent2.markEnd();
                        traceEvent2.setOutcome("mt_activation_already_active");
                        TraceDispatcher traceManager3 = OtmlApplication.getTraceManager();
                        traceEvent2.finish();
                        traceManager3.dispatch(traceEvent2);
                    } else if (MobileTokenService.isPending()) {
                        if (trigger != null) {
                            trigger.manageTrigger("mt_activation_failed");
                        }
                        traceEvent2.setFailureReason("activation_pending");
                        traceEvent2.markEnd();
                        traceEvent2.setOutcome("mt_activation_failed");
                        TraceDispatcher traceManager4 = OtmlApplication.getTraceManager();
                        traceEvent2.finish();
                        traceManager4.dispatch(traceEvent2);
                    } else {
                        // Exceptions thrown while starting either path go to reportFailure; on the
                        // fingerprint path, later exceptions reach it through
                        // ActivationTask.onException.
                        try {
                            if (isFingerprint) {
                                new ActivationTask(this, context.activity, context, paramValue, authMethod, trigger, traceEvent2).start();
                            } else {
                                // On the pin path the auth method string is passed in the
                                // activation payload argument.
                                startActivation(context, paramValue, jPin, authMethod, trigger, traceEvent2);
                            }
                        } catch (Exception exc) {
                            reportFailure(exc, trigger, traceEvent2);
                        }
                    }
                }
                break;

            case 1:
                // Case 1 opens paramValue as a URI with a VIEW intent; any exception, such as no
                // app to handle it, shows a long toast instead.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(paramValue));
                    context.activity.startActivity(intent);
                } catch (Exception exc2) {
                    // The message comes from localized resources when localization v2 is on,
                    // otherwise from a configuration value.
                    String text = OtmlApplication.isLocalizationV2Enabled()
                            ? context.resolveCurrentLocation("ERROR_BROWSER")
                            :  (String) OtmlApplication.getConfigurationValue("browser_start_error_msg");
                    Toast.makeText(context.activity, text, Toast.LENGTH_LONG).show();
                }
                break;

            case 2:
                // Case 2 is the only branch that returns false, which happens when network caching
                // is off or no value is given.
                if (!OtmlApplication.isNetworkCachingEnabled() || TextUtils.isEmpty(paramValue) ) {
                    return false;
                }

                // The reserved value otml_cache_clear empties the whole memory cache instead of
                // matching entries.
                if (paramValue.equals("otml_cache_clear")) {
                    ((ResponseCache) CacheRegistry.memoryCache.target).evictAll();
                    break;
                }

                // Drop the cached responses related to the given value.
                CacheHolder holder = CacheRegistry.memoryCache;
                // The cache object stays locked for the whole scan, and entries are iterated from
                // snapshot() rather than from the live cache while removals happen.
                synchronized (holder.target) {
                    for (Map.Entry<HttpRequest2, Pair<String, CachedResponse>> entry : ((ResponseCache) holder.target).snapshot().entrySet()) {
                        String relatedUris = entry.getValue().first;
                        // Matches on the first element of each entry's pair; entries with null
                        // there are kept.
                        if (relatedUris != null && relatedUris.equals(paramValue)) {
                            ((ResponseCache) holder.target).remove(entry.getKey());
                        }
                    }
                    break;
                }

            case 3:
                String modeString = params.getString("mode");
                // Case 3 checks the optional mode parameter against the Mode enum; enum valueOf
                // throws IllegalArgumentException itself for an unknown name.
                if (modeString != null && OtmlAsyncActionQueue.Mode.valueOf(modeString) == null) {
                    throw new IllegalArgumentException();
                }
                Registry.entries.containsKey(paramValue);
                break;

            case 4:
                OtmlApplication.getApplication().setAppReady();
                break;

            default:
                // Default case: brightness defaults to -1 when absent, and restore defaults to
                // false.
                int bri = h0_2.w("brightness_value", -1, params);
                boolean restore = h0_2.v("restore_original_value", params, false);
                // -1 hands the brightness back to the system setting.
                if (restore && bri != -1) {
                    // Restore overrides any given value, e.g. brightness 1 with restore true ends
                    // as -1.
                    bri = -1;
                }

                Window w = context.activity.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                // The new value applies only once setAttributes hands the attributes back to the
                // window.
                lp.screenBrightness = bri;
                w.setAttributes(lp);
                break;
        }
        return true;
    }
}
