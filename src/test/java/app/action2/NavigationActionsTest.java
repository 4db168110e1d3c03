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
import android.widget.TextView;

import app.map.IdMark;
import app.map.NavigationMark;
import app.map.Reportable;

import broadcast.IntentBroadcaster;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.util.SecureStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // "show" true and false open and close the full-screen loading dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.manageTrigger("loaded");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.manageTrigger("ready");
        assertTrue(OtmlApplication.getApplication().isAppReady());
        activity.manageTrigger("session");
        assertTrue(SecureStorage.getBoolean("__smgr_5"));
        // An inactivity_timeout of 30 is stored as 30000, i.e. multiplied by 1000.
        assertEquals(30000L, SecureStorage.getLong("__smgr_2"));

        activity.manageTrigger("back");
        // Going back finishes the activity only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Lists the stack from bottom to top. Screens show as "screen", other marks by their id, and
     * entries that are not marks are left out.
     */
    private static List<String> marks() {
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < NavigationManager.instance.stack.entries.size(); i++) {
            Reportable entry = NavigationManager.instance.stack.entries.get(i);
            if (entry instanceof IdMark) {
                marks.add(entry instanceof NavigationMark ? "screen" : ((IdMark) entry).markId);
            }
        }
        return marks;
    }

    @Test
    public void stackOperationsMarkAndPopAroundTheNewScreen() throws Exception {
        // Each operation opens element "t" through a "get" action carrying its otml_stack value.
        String[][] operations = {{"a", "mark.m1"}, {"b", "premark.m2"}, {"c", "popkeep.m1"},
                {"d", "popremove.m1"}, {"e", "popmark.m3"}, {"f", "popmark.m3"}};
        StringBuilder actions = new StringBuilder();
        for (String[] operation : operations) {
            actions.append(action(operation[0], "get", "t", "otml_stack", operation[1]));
        }
        // The second argument supplies element "t", an empty screen that is the target of every
        // get.
        OtmlDefaultActivity activity = show(screen(actions.toString(), ""),
                "<element key=\"t\">" + screen("", "") + "</element>");

        // "mark" places m1 above the new screen.
        activity.manageTrigger("a");
        assertEquals(List.of("screen", "screen", "m1"), marks());
        // "premark" places m2 below the new screen.
        activity.manageTrigger("b");
        assertEquals(List.of("screen", "screen", "m1", "m2", "screen"), marks());
        // down to m1, keeping it, with the new screen on top
        activity.manageTrigger("c");
        assertEquals(List.of("screen", "screen", "m1", "screen"), marks());
        // down to and without m1
        activity.manageTrigger("d");
        assertEquals(List.of("screen", "screen", "screen"), marks());
        // a mark not on the stack goes in below the new screen; the next popmark returns to it
        activity.manageTrigger("e");
        assertEquals(List.of("screen", "screen", "screen", "m3", "screen"), marks());
        activity.manageTrigger("f");
        assertEquals(List.of("screen", "screen", "screen", "m3", "screen"), marks());
    }

    @Test
    public void updateTargetSetsComponentParametersAndRunsTriggers() throws Exception {
        // "lbl.text" is a parameter of the component lbl; "otml_trigger.lbl" fires a trigger of lbl
        OtmlDefaultActivity activity = show(screen(
                action("u", "get", ".update", "lbl.text", "dopo", "otml_trigger.lbl", "ping"),
                "<label id=\"lbl\" text=\"prima\"><actions>"
                + action("ping", "toast", "-", "text", "aggiornato", "duration", "short") + "</actions></label>"));

        activity.manageTrigger("u");
        // The toast from lbl's "ping" trigger shows only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = (TextView) activity.findComponentById("lbl").getView();
        assertEquals("dopo", label.getText().toString());
        assertEquals("aggiornato", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeAppTellsTheAppAndClosesItsScreens() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("close", "close_app", "-"), ""));
        List<String> heard = new ArrayList<>();
        // The receiver is registered before the trigger so the close broadcast is heard.
        IntentBroadcaster.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID"));
            }
        }, new IntentFilter("OTML_INTENT_ON_APP_CLOSE_NOTIFY"));

        activity.manageTrigger("close");
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one notice is heard, and it carries this activity's id.
        assertEquals(List.of(activity.getOtmlActivityId()), heard);
        assertTrue(activity.isFinishing());
    }
}
