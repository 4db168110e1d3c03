package it.fenlatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.map.NavigationMark;
import app.map.XmlPage;
import app.map.Reportable;

import app.http.AppConstants;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.component.view.ScrimLayout;

import manifest.ManifestStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app from the launcher to its screens, against the content stand-in serving
 * stubs/content: startup (title, a button to "second", a header with a subtitle,
 * help and back buttons and an options menu, session tracking), second (hidden
 * header, native back) and help (a tray, opened by the header's free button).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppHost host = new AppHost();

    @BeforeClass
    public static void serve() throws Exception {
        // before the app is created: it reads the stand-in's address and key when it starts
        AppHost.serve(new File("stubs/content"));
    }

    @Before
    public void start() throws Exception {
        host.launch();
        // Every test begins on the startup screen; the first launch in a run is given 20 s to show
        // its title.
        host.waitForText("Fenlatec", 20000);
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Lists the IdMark entries of the navigation stack, bottom first: a NavigationMark with an
     * event id shows as "nav:" plus that id, any other entry by its markId.
     */
    private static List<String> marks() {
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < NavigationManager.instance.stack.entries.size(); i++) {
            Reportable entry = NavigationManager.instance.stack.entries.get(i);
            if (entry instanceof app.map.IdMark) {
                String event = entry instanceof NavigationMark ? ((NavigationMark) entry).eventId : null;
                marks.add(event != null ? "nav:" + event : ((app.map.IdMark) entry).markId);
            }
        }
        return marks;
    }

    @Test
    public void launcherShowsTheStartupScreen() {
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.visibleTexts().contains("Avanti"));
        // the localization map sits below the start mark, the startup screen above it
        assertEquals(List.of("LocaleInitMark", "StartMark", "nav:startup"), marks());
    }

    @Test
    public void failedUpdateStartsFromStoredContentOrStopsWithout() throws Exception {
        // The app launched by start() is closed so that the relaunch below reads the changed
        // address.
        host.close();
        String address = System.getProperty(AppConstants.BASE_ADDRESS_SETTING);
        // the content server out of reach
        System.setProperty(AppConstants.BASE_ADDRESS_SETTING, "http://127.0.0.1:9/app");
        try {
            // With content stored by earlier starts, the app still reaches the startup screen.
            host.launch();
            host.waitForText("Fenlatec", 5000);
            host.close();
            // a first start: nothing stored yet
            for (File file : ((File) ManifestStore.INSTANCE.store.baseDir).listFiles()) {
                file.delete();
            }
            // The parsed manifest is cleared as well, so the next start cannot use a copy held in
            // memory.
            ManifestStore.INSTANCE.parsed = null;
            host.launch();
            host.run(3000);
            fail("started without content");
        } catch (Error e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unrecoverable error: Can't load last manifest"));
        } finally {
            // Put back even when the test fails, so later tests reach the content server.
            System.setProperty(AppConstants.BASE_ADDRESS_SETTING, address);
        }
    }

    @Test
    public void navigatesWithStackOperationsAndBack() throws Exception {
        Activity first = host.top();
        host.tap("next");
        host.waitForText("Seconda", 5000);
        // push.second opens a new activity above the first.
        assertNotSame(first, host.top());
        // push.second loads the map, mark.home is put above the new screen's mark
        assertEquals(List.of("LocaleInitMark", "StartMark", "nav:startup", "nav:second", "home"), marks());

        host.back();
        host.waitForText("Fenlatec", 5000);
        assertEquals(first, host.top());
        assertFalse(host.visibleTexts().contains("Seconda"));
        assertEquals(List.of("LocaleInitMark", "StartMark", "nav:startup"), marks());
    }

    @Test
    public void headerShowsTitleButtonsAndMenuOrHides() throws Exception {
        Toolbar toolbar = host.toolbar();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(host.visibleTexts().containsAll(List.of("Inizio", "Prima schermata")));
        assertEquals("Profilo", toolbar.getMenu().getItem(0).getSubMenu().getItem(0).getTitle().toString());
        // the menu entry runs the actions of its data source
        OtmlEventHub.instance.values.remove("header");
        host.tap("Profilo");
        assertEquals("profile", OtmlEventHub.instance.values.get("header"));

        host.tap("next");
        host.waitForText("Seconda", 5000);
        // is_hidden hides the whole header
        assertEquals(View.GONE, host.toolbar().getVisibility());
        // Back on the startup screen, whose header has the back button.
        host.back();
        // the back button, drawn from the manifest's images, closes the app
        host.tap("back_button");
        // top() is expected to be null once the app has closed.
        assertNull(host.top());
    }

    /**
     * Screen s has two menu entries, and only profile has actions, in profile_actions. Tapping
     * Profilo, the second entry, must run those actions even though the first entry has none.
     */
    @Test
    public void aMenuEntryRunsItsOwnActionsAfterAnEntryWithout() throws Exception {
        String actions = "<element key=\"actions\"><element key=\"action\"><element key=\"type\" val=\"set_event_value\"/>"
                + "<element key=\"target\" val=\"-\"/><element key=\"parameters\"><element key=\"param\"><element key=\"name\" val=\"header\"/>"
                + "<element key=\"value\" val=\"profile\"/></element></element></element></element>";
        Bundle params = new Bundle();
        params.putString("otml_stack", "push.otml_piggybacking");
        NavigationManager.instance.navigate((OtmlActivity) host.top(), "get", "s", params, new XmlPage("<map name=\"t\"><elements>"
                + "<element key=\"s\"><screen canGoBack=\"true\"><datasources>"
                + "<datasource key=\"header_model\"><element key=\"show_options_button\" val=\"true\"/></datasource>"
                + "<datasource key=\"options_entries\"><element key=\"info\" val=\"Informazioni\"/><element key=\"profile\" val=\"Profilo\"/></datasource>"
                + "<datasource key=\"profile_actions\">" + actions + "</datasource></datasources>"
                + "<layout><container id=\"root\"><label id=\"l\" text=\"Menu\"/></container></layout></screen></element></elements></map>"),
                null, null, null);
        host.waitForText("Menu", 5000);

        OtmlEventHub.instance.values.remove("header");
        host.tap("Profilo");
        assertEquals("profile", OtmlEventHub.instance.values.get("header"));
    }

    @Test
    public void trayOpensOverTheScrimAndATouchOutsideClosesIt() throws Exception {
        // the help button opens the help screen, whose main component is a tray; its free button opens the tray
        host.tap("help_image");
        host.waitForText("Aiuto", 5000);
        assertFalse(host.visibleTexts().contains("Argomenti di aiuto"));
        host.tap("free_image");
        // The tray needs run time to open; 300 ms is given.
        host.run(300);
        assertTrue(host.visibleTexts().contains("Argomenti di aiuto"));
        ScrimLayout scrim = MainActivity.getScrimLayout((MainActivity) host.top());
        assertTrue(scrim.isObscured());

        // A single down at (5, 5) on the scrim view, with no up after it, is enough to close the
        // tray.
        ScrimLayout.getScrimView(scrim).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 600 ms for the tray to close.
        host.run(600);
        assertFalse(host.visibleTexts().contains("Argomenti di aiuto"));
        assertFalse(scrim.isObscured());
    }

    @Test
    public void inactivityRestartsTheApp() throws Exception {
        host.tap("next");
        host.waitForText("Seconda", 5000);
        Activity second = host.top();
        // the startup screen asked for a 30 s inactivity timeout
        host.run(31000);
        host.waitForText("Fenlatec", 5000);
        assertTrue(second.isDestroyed());
        assertEquals(List.of("LocaleInitMark", "StartMark", "nav:startup"), marks());
    }

    @Test
    public void backgroundTimeoutRestartsWithTheErrorDialog() throws Exception {
        host.tap("next");
        host.waitForText("Seconda", 5000);
        // under the startup screen's 60 s background limit (and its 30 s inactivity limit, which
        // the tap started) nothing happens
        host.background(20000);
        assertTrue(host.visibleTexts().contains("Seconda"));
        // 61 s is 1 s past the 60 s background limit.
        host.background(61000);
        host.waitForText("Fenlatec", 5000);
        // the message travels with the restart and shows in the app's error dialog
        host.waitForText("Sessione scaduta.", 5000);
        assertTrue(host.visibleTexts().contains("Attenzione"));
    }

    @Test
    public void navigationStateSurvivesProcessDeath() throws Exception {
        host.tap("next");
        host.waitForText("Seconda", 5000);
        // a new process starts with empty navigation state; the saved file brings it back
        host.restartProcess(() -> NavigationManager.instance = new NavigationManager());
        host.run(300);
        assertTrue(host.visibleTexts().contains("Seconda"));
        // The whole stack comes back, including the marks above the second screen.
        assertEquals(List.of("LocaleInitMark", "StartMark", "nav:startup", "nav:second", "home"), marks());
    }
}
