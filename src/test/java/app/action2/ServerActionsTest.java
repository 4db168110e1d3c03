package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.OtmlEventHub;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerActionsTest extends ActionScreens {

    /**
     * Polls up to 200 times with 25 ms pauses, about 5 s in all; a null result means not yet, so
     * the callable must return null until its answer exists.
     */
    private static <T> T await(Callable<T> result) throws Exception {
        for (int i = 0; i < 200; i++) {
            // The main looper is drained before each check so callbacks posted by the request are
            // run before the result is read.
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer from the server stand-in");
    }

    @Test
    public void postSendsTheFieldsAndOpensTheAnsweredScreen() throws Exception {
        OtmlDefaultActivity activity = show(screen(
                action("send", "post", "[BASEADDR]/action/next", "amount", "12,50", "otml_skip_loading", "true"), ""),
                "<element key=\"next\">" + screen("", "") + "</element>");

        activity.manageTrigger("send");

        // getNextStartedActivity stays null until the answered screen is started, which is what
        // keeps the wait going.
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("next", next.getStringExtra("otml_map_entry"));
        assertEquals("12,50", next.getBundleExtra("otml_map_params").getString("amount"));
        // The reply is also kept as the "response" data source, so the posted amount can be read
        // back by path.
        assertEquals("12,50", NavigationManager.findDataSource(null, "response").getValueByPath(new PropertyPath("amount")));
    }

    @Test
    public void aFailedRequestRunsTheScreensNetErrorActions() throws Exception {
        OtmlDefaultActivity activity = show(screen(
                action("send", "get", "[BASEADDR]/missing", "otml_skip_loading", "true")
                + action("notify_net_error", "set_event_value", "-", "net", "error"), ""));

        activity.manageTrigger("send");

        // The value stays null until the screen's net error action has set it.
        assertNotNull(await(() -> OtmlEventHub.instance.values.get("net")));
    }
}
