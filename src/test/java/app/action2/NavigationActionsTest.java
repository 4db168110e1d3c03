package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import broadcast.IntentBroadcaster;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.util.SecureStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationActionsTest extends ActionScreens {

    @Test
    public void screenActionsShowLoadingTrackTheSessionAndGoBack() throws Exception {
        OtmlDefaultActivity activity = show(screen(
                action("loading", "show_full_screen_loading", "-", "show", "true")
                + action("loaded", "show_full_screen_loading", "-", "show", "false")
                + action("ready", "otml_app_ready", "-")
                + action("session", "otml_session", "start_track", "inactivity_timeout", "30")
                + action("back", "otml_back", "-"), ""));

        activity.manageTrigger("loading");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.manageTrigger("loaded");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.manageTrigger("ready");
        assertTrue(OtmlApplication.getApplication().isAppReady());
        activity.manageTrigger("session");
        assertTrue(SecureStorage.getBoolean("__smgr_5"));
        assertEquals(30000L, SecureStorage.getLong("__smgr_2"));

        activity.manageTrigger("back");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAppTellsTheAppAndClosesItsScreens() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("close", "close_app", "-"), ""));
        List<String> heard = new ArrayList<>();
        IntentBroadcaster.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID"));
            }
        }, new IntentFilter("OTML_INTENT_ON_APP_CLOSE_NOTIFY"));

        activity.manageTrigger("close");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(activity.getOtmlActivityId()), heard);
        assertTrue(activity.isFinishing());
    }
}
