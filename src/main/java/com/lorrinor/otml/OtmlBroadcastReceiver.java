/*
 * Handles command broadcasts for one OtmlActivity, keyed by action. App close, finish and popup
 * commands act only when the activity-id extra matches this activity. Destroy-all finishes the
 * activity regardless of id, and restart does too. App close runs the main component's
 * on_app_close trigger, clears navigation state, broadcasts destroy-all and then notifies the
 * application. Restart runs on_app_restart, clears state and starts the app again with the last
 * saved external intent.
 */
package com.lorrinor.otml;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.IntentBroadcaster;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.core.TransitionAnimations;
import text.StringUtils;

public final class OtmlBroadcastReceiver extends BroadcastReceiver {
    public final OtmlActivity activity;

    public OtmlBroadcastReceiver(OtmlActivity context) {
        activity = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A missing extra is null, and equals(null) is false, so every id-checked branch then
        // skips its work.
        final String activityId = intent.getStringExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID");

        if ("OTML_INTENT_ON_APP_CLOSE_NOTIFY".equals(action)) {
            OtmlActivity activityRef = activity;
            if (activityRef.getOtmlActivityId().equals(activityId)) {
                OtmlComponent mainComponent = activityRef.getMainComponent();
                if (mainComponent != null) {
                    mainComponent.executeTrigger(activityRef.getInflater(), "on_app_close");
                }
                NavigationManager.instance.clearState();
                Intent destroyIntent = new Intent("OTML_INTENT_COMMAND_DESTROY_ALL");
                IntentBroadcaster broadcaster = IntentBroadcaster.getInstance(OtmlApplication.getContext());
                // executePendingBroadcasts is called only when sendBroadcast returned true, and
                // before onAppClosed is called.
                if (broadcaster.sendBroadcast(destroyIntent)) {
                    broadcaster.executePendingBroadcasts();
                }
                OtmlApplication.getApplication().onAppClosed();
                return;
            }
        } else if ("OTML_INTENT_COMMAND_RESTART_APP".equals(action)) {
            OtmlActivity activityRef = activity;
            if (activityRef.getOtmlActivityId().equals(activityId)) {
                OtmlComponent mainComponent = activityRef.getMainComponent();
                if (mainComponent != null) {
                    mainComponent.executeTrigger(activityRef.getInflater(), "on_app_restart");
                }
                NavigationManager navigationManager = NavigationManager.instance;
                navigationManager.clearState();
                Intent lastExternalEventIntent = OtmlApplication.getApplication().getLastExternalEventIntent();
                // The saved intent is read and cleared before startApp, so it is handed over once
                // and a later restart starts without it.
                OtmlApplication.getApplication().setLastExternalEventIntent(null);
                navigationManager.startApp(activityRef, null, lastExternalEventIntent, true);
            }

            // This is outside the id check, so every activity receiving restart finishes; the
            // matching one does so after starting the app anew.
            activityRef.finish();
            return;
        } else if ("OTML_INTENT_COMMAND_DESTROY_ALL".equals(action)) {
            // No id check: every activity whose receiver gets this broadcast finishes.
            activity.finish();
            return;
        } else if ("OTML_INTENT_COMMAND_FINISH_ACTIVITY".equals(action)) {
            OtmlActivity activityRef = activity;
            if (activityRef.getOtmlActivityId().equals(activityId)) {
                // onBack runs only when the on-back extra is true, and always before the result is
                // set and the activity finishes.
                if (intent.getBooleanExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ON_BACK", false)) {
                    activityRef.onBack();
                }
                // The whole incoming intent, with its extras, becomes the result data for the
                // caller.
                activityRef.setResult(Activity.RESULT_OK, intent);
                activityRef.finish();
                // The transition is applied after finish(); a missing extra reads as null and
                // skips it.
                TransitionAnimations.Animation animation = (TransitionAnimations.Animation) intent.getSerializableExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ON_FINISH_ANIMATION");
                if (animation != null) {
                    androidx.biometric.g_2.n(activityRef, animation);
                }
            }
            return;
        } else if ("OTML_INTENT_SHOW_POPUP".equals(action)) {
            OtmlActivity activityRef = activity;
            if (activityRef.getOtmlActivityId().equals(activityId)) {
                // A matching id is not enough: the activity must also be the current one in
                // NavigationManager, or the popup is dropped.
                if (!NavigationManager.isCurrentActivity(activityRef.getOtmlActivityId())) {
                    return;
                }
                // The error flag takes precedence over any title or text extras and shows a fixed
                // network error message.
                if (intent.getBooleanExtra("otml_popup_showerror_from_broadcast", false)) {
                    String message;
                    if (OtmlApplication.isLocalizationV2Enabled()) {
                        String localizedError = activityRef.getInflater().resolveCurrentLocation("error_network");
                        message = localizedError;
                    } else {
                        message = (String) OtmlApplication.getConfigurationValue("networkErrorMessage");
                    }
                    activityRef.showError(message);
                } else {
                    String title = intent.getStringExtra("otml_popup_title_from_broadcast");
                    String text = intent.getStringExtra("otml_popup_text_from_broadcast");
                    // Missing or blank text shows nothing, and the title is used only when it also
                    // has text.
                    if (StringUtils.hasText(text)) {
                        if (StringUtils.hasText(title)) {
                            activityRef.showError(title, text);
                        } else {
                            activityRef.showError(text);
                        }
                    }
                }
            }
        }
    }
}
