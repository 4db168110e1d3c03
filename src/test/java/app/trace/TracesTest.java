package app.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrinor.otml.ModelFixture;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlDefaultActivity;

import it.fenlatec.AppHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContentServer;

/**
 * The app's traces (App: app events through the sender "rhm7fx1" to [baseaddr]/otml/trace, token
 * events through "rhm7fx2" to [baseaddr]/token/trace), recorded from the sample screen "traces".
 */
@RunWith(RobolectricTestRunner.class)
public class TracesTest {

    /**
     * Set once per class by serve(); its uploads are shared by all the tests.
     */
    private static ContentServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = AppHost.serve(new File("stubs/content"));
    }

    @After
    public void reconnect() {
        // aFailedSendIsKeptAndResentOldestFirst takes the content server offline; turning it back
        // on after each test keeps later sends from failing.
        AppHost.server(true);
    }

    private static OtmlDefaultActivity tracesScreen() throws Exception {
        return ModelFixture.show(new String(Files.readAllBytes(new File("stubs/content/maps/traces.xml").toPath()),
                StandardCharsets.UTF_8), "traces");
    }

    private static void tap(OtmlDefaultActivity activity, String id) {
        activity.findComponentById(id).getView().performClick();
        // Click handlers run on the main looper, so it is drained after each tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 400 tries of 25 ms, about 10 s; the looper isn't drained here, as sends finish off the
     * main thread.
     */
    private static <T> T await(Callable<T> result) throws Exception {
        for (int i = 0; i < 400; i++) {
            T value = result.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("not reached");
    }

    /** Flushes every sender as TraceSenderService does, and waits for it to end. */
    private static void flush() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The callback runs once the flush has ended, whether or not the sends went through; the
        // latch allows 20 s.
        OtmlApplication.getTraceManager().sendTraces(done::countDown);
        assertTrue("the flush never ended", done.await(20, TimeUnit.SECONDS));
    }

    /** The events a sender keeps on the device, oldest first. */
    private static List<JSONObject> kept(String sender) throws Exception {
        File[] files = RuntimeEnvironment.getApplication().getDir("rsh_" + sender, 0)
                .listFiles((dir, name) -> name.endsWith(".bin"));
        // Sorting by file name is what gives oldest first.
        Arrays.sort(files);
        List<JSONObject> events = new ArrayList<>();
        for (File file : files) {
            events.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        }
        return events;
    }

    /** The events of the uploads that reached /otml/trace since the first uploads. */
    private static List<JSONObject> received(int from) throws Exception {
        return received(server.traces, from);
    }

    /** The events of the uploads in the list (of a stand-in) since the first uploads. */
    private static List<JSONObject> received(List<String> uploads, int from) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // A copy of the range is read, as the server may add uploads meanwhile, and a subList view
        // fails once its list changes size.
        for (String upload : new ArrayList<>(uploads.subList(from, uploads.size()))) {
            // Each upload is an object whose "traces" array holds its events, added here in order.
            JSONArray traces = new JSONObject(upload).getJSONArray("traces");
            for (int i = 0; i < traces.length(); i++) {
                events.add(traces.getJSONObject(i));
            }
        }
        return events;
    }

    @Test
    public void anAppEventReachesTheContentServerWithItsFields() throws Exception {
        OtmlDefaultActivity activity = tracesScreen();
        int from = server.traces.size();

        tap(activity, "trace_state");

        JSONObject event = await(() -> received(from).isEmpty() ? null : received(from).get(0));
        assertEquals("traces", event.getString("source"));
        assertEquals("stato", event.getString("target"));
        assertEquals("otml_state_trace", event.getString("action_type"));
        assertEquals("click", event.getString("trigger"));
        assertEquals("1", event.getString("step"));
        assertEquals("android", event.getString("platform"));
        assertEquals("54", event.getString("v_int"));
        assertFalse(event.getString("install_id").isEmpty());
        // An event's file goes away once it is sent; true marks the empty list, as await needs
        // null for not yet.
        assertEquals(Boolean.TRUE, await(() -> kept("rhm7fx1").isEmpty() ? true : null));
    }

    @Test
    public void tokenEventsReachTheTokenServer() throws Exception {
        AppHost host = new AppHost();
        // Counted before the launch, because the start records its own token event.
        int from = server.token.traces.size();
        host.launch();
        host.waitForText("Fenlatec", 20000);
        try {
            // The flush pushes the start's token event out before the checks.
            flush();
            // the start (SplashActivity) records its token event
            assertTrue(kept("rhm7fx2").isEmpty());
            List<JSONObject> sent = received(server.token.traces, from);
            assertEquals(1, sent.size());
            JSONObject start = sent.get(0);
            assertEquals("init", start.getString("mt_event"));
            assertEquals("ok", start.getString("mt_event_result"));
            assertTrue(start.has("mt_event_start_timestamp") && start.has("mt_event_end_timestamp"));
            assertEquals("0", start.getString("mt_new_status"));
            assertEquals("android", start.getString("platform"));
            // No upload to /otml/trace carries a token field: token events go only to the token
            // server.
            for (JSONObject event : received(0)) {
                assertFalse(event.toString(), event.has("mt_event"));
            }
        } finally {
            host.close();
        }
    }

    @Test
    public void aFailedSendIsKeptAndResentOldestFirst() throws Exception {
        OtmlDefaultActivity activity = tracesScreen();
        // With the content server offline the sends fail and both events stay on the device.
        AppHost.server(false);
        tap(activity, "trace_state");
        tap(activity, "trace_step");
        // Both events must be on the device before the first flush.
        await(() -> kept("rhm7fx1").size() == 2 ? true : null);

        // the flush fails, and ends all the same
        flush();
        assertEquals(2, kept("rhm7fx1").size());

        int from = server.traces.size();
        AppHost.server(true);
        flush();
        // The two kept events go out together in a single upload.
        assertEquals(from + 1, server.traces.size());
        List<JSONObject> sent = received(from);
        assertEquals(2, sent.size());
        assertEquals("stato", sent.get(0).getString("target"));
        assertEquals("passo", sent.get(1).getString("target"));
        assertTrue(kept("rhm7fx1").isEmpty());
    }

    @Test
    public void tokenFlowsRecordTheirTriggerResultErrorAndEnd() throws Exception {
        OtmlDefaultActivity activity = tracesScreen();
        // without a token: the sync is refused, the PIN change lacks its PINs, the reset goes through
        int from = server.token.traces.size();
        tap(activity, "token_sync");
        tap(activity, "token_pin");
        tap(activity, "token_reset");
        flush();
        List<JSONObject> kept = received(server.token.traces, from);
        // One event per tap, in the order of the taps.
        assertEquals(3, kept.size());

        JSONObject sync = kept.get(0);
        assertEquals("sync", sync.getString("mt_event"));
        assertEquals("simple", sync.getString("mt_sync_type"));
        assertEquals("smartcode", sync.getString("mobile_token_auth_method"));
        assertEquals("mt_sync_failed", sync.getString("mt_event_trigger"));
        assertEquals("ko", sync.getString("mt_event_result"));
        assertEquals("[\"app_not_active\"]", sync.getJSONArray("mt_event_error_description").toString());
        assertTrue(sync.has("mt_event_end_timestamp"));

        JSONObject pin = kept.get(1);
        assertEquals("change_pin", pin.getString("mt_event"));
        assertEquals("smartcode", pin.getString("mobile_token_auth_method"));
        assertEquals("mt_changepin_ko", pin.getString("mt_event_trigger"));
        assertEquals("ko", pin.getString("mt_event_result"));
        assertEquals("[\"empty_pin\"]", pin.getJSONArray("mt_event_error_description").toString());
        assertTrue(pin.has("mt_event_end_timestamp"));

        JSONObject reset = kept.get(2);
        assertEquals("reset", reset.getString("mt_event"));
        assertEquals("mt_reset_success", reset.getString("mt_event_trigger"));
        assertEquals("ok", reset.getString("mt_event_result"));
        assertTrue(reset.has("mt_event_end_timestamp"));
    }
}
