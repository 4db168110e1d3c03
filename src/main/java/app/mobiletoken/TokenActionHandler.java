/*
 * Runs one of several token and device actions when perform is invoked with a screen resolver, a
 * parameter string and a bundle; the integer fixed at construction chooses the action. Action 0
 * parses the parameter as a status, passes it to h0_2.h0 and traces the outcome. Action 1 forwards
 * a trigger named in the bundle to a listener looked up by the parameter. Action 2 opens the
 * camera to capture into a new media entry, 3 pauses executor queues and 4 stops location updates.
 * Any other value cancels a timed alarm reset and, on newer Android versions, opens the
 * exact-alarm permission screen. perform returns true on every path.
 */
package app.mobiletoken;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.activity.h0_2;

import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.OtmlThreadPoolExecutor;
import com.lorrinor.otml.ExecutorRegistry;
import com.lorrinor.otml.alarmreceiver.AlarmReceiverBroadcastRoot;
import com.lorrinor.otml.gps.GpsService;
import com.lorrinor.otml.util.TriggerListener;

import app.mobiletoken.event.TraceEvent;

import java.util.Set;

public final class TokenActionHandler extends ActionCommand {

    /**
     * Chooses the branch in perform; being final, it makes each instance always run the same
     * action.
     */
    public final int action;

    public TokenActionHandler(final String actionName, final int action) {
        super(actionName);

        this.action = action;
    }

    @Override
    public final boolean perform(final OtmlParameterResolver activity,
                                 final String name,
                                 final String param,
                                 final Bundle bundle,
                                 final OtmlAction owner,
                                 final app.trace.TraceEvent traceContext) {
        switch (action) {

            case 0: {
                final TraceEvent event = new TraceEvent(MtTrace.MtEvent.set_status);
                // The listener comes from the resolver and bundle and may be null; each trigger
                // below checks it.
                final TriggerListener listener = h0_2.C(activity, bundle);
                try {
                    // The value from h0_2.N is read before the new one is applied, so both appear
                    // in the trace info, for example "old_status=2, new_status=1".
                    final int currentStatus /*old*/ = h0_2.N();
                    // parseInt throws NumberFormatException for a null, empty or non-numeric
                    // parameter, which the first catch handles.
                    final int newStatus = Integer.parseInt(param);
                    event.addInfo("old_status=" + currentStatus + ", new_status=" + newStatus);

                    // The boolean from h0_2.h0 alone decides between the success and failure
                    // traces.
                    if (h0_2.h0(newStatus)) {
                        if (listener != null) {
                            listener.manageTrigger("mt_set_status_success");
                        }

                        if (newStatus < 2) {
                            // statuses below 2 record a deactivation reason
                            event.setAttribute("set_status", "mt_deactivation_reason");
                        }
                        event.setEventName("mt_set_status_success");
                        event.markSuccess();
                        final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                        event.finish();
                        traceManager.dispatch(event);
                    } else {
                        if (listener != null) {
                            listener.manageTrigger("mt_set_status_failed");
                        }

                        event.setEventName("mt_set_status_failed");
                        event.markFailure();
                        final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                        event.finish();
                        traceManager.dispatch(event);
                    }
                } catch (final NumberFormatException e) {
                    if (listener != null) {
                        listener.manageTrigger("mt_set_status_failed");
                    }
                    event.setEventName("mt_set_status_failed");
                    // The raw parameter is quoted in the reason, for example "abc" gives
                    // "invalid_status 'abc'".
                    event.setFailureReason("invalid_status '" + param + "'");
                    event.markFailure();
                    final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    event.finish();
                    traceManager.dispatch(event);
                } catch (final MtBrokenException e) {
                    // A broken token gets its own trigger and event name instead of
                    // mt_set_status_failed.
                    if (listener != null) {
                        listener.manageTrigger("generation_failed_mobile_token_broken");
                    }
                    event.setEventName("generation_failed_mobile_token_broken");
                    event.addInfo(h0_2.M(e));
                    event.markFailure();
                    final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    event.finish();
                    traceManager.dispatch(event);
                }


                return true;
            }
            case 1: {
                final String trigger = bundle.getString("trigger_event");
                if (trigger != null) {
                    // The parameter selects the listener via h0_2.D; nothing fires when the bundle
                    // has no trigger_event or no listener is found.
                    final TriggerListener triggerListener = h0_2.D(activity, param);
                    if (triggerListener != null) {
                        triggerListener.manageTrigger(trigger);
                    }
                }
                return true;
            }
            case 2: {

                final String delegate = bundle.getString("delegate");

                try {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    final ContentValues values = new ContentValues();
                    // A MediaStore row titled "temp.jpg" is inserted first, so the camera app has
                    // an external content Uri to write the photo to through EXTRA_OUTPUT.
                    values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                    final ContentResolver resolver = activity.activity.getContentResolver();
                    final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // The delegate string and the image Uri travel with the request code on the
                    // activity's own startActivityForResult.
                    activity.activity.startActivityForResult(10097, intent, delegate, imageUri);
                } catch (final Exception ignored) {
                }
                return true;
            }
            // Pauses each registered queue, or only the one named by param.
            case 3: {
                // "otml_all_queue" is a reserved name meaning every queue in
                // ExecutorRegistry.executors.
                if ("otml_all_queue".equals(param)) {
                    final Set<String> names = ExecutorRegistry.executors.keySet();
                    for (final String key : names) {
                        // Each key is looked up again and null-checked before its queue is paused.
                        final OtmlThreadPoolExecutor queue = ExecutorRegistry.executors.get(key);
                        if (queue != null) {
                            queue.pause();
                        }
                    }
                } else {
                    // A name with no registered queue finds nothing and is ignored.
                    final OtmlThreadPoolExecutor queue = ExecutorRegistry.executors.get(param);
                    if (queue != null) {
                        queue.pause();
                    }
                }
                return true;
            }
            case 4: {
                // stopUsingLocation is called only while a location request is active; otherwise
                // this action does nothing.
                if (GpsService.isRequestLocation()) {
                    GpsService.getIstance().stopUsingLocation();
                }
                return true;
            }
            // Any action value other than 0 to 4, for example 5, lands here.
            default: {
                AlarmReceiverBroadcastRoot.cancelResetValueTimed();
                AlarmReceiverBroadcastRoot.incremetAsk();

                final Context context = activity.activity;
                // From Android 12 (API 31), exact alarms need the user's permission, so the
                // settings screen for this package is opened on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    final String packageName = OtmlApplication.getApplication().getPackageName();

                    final Intent intent1 = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + packageName));
                    // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }

        }

        // Only the default branch reaches this line, since it has no return of its own; every
        // other case returns true inside the switch.
        return true;
    }

}
