package com.lorrinor.otml.core.delayedevent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import app.map.overlay.JournalStore;

import com.lorrinor.otml.OtmlEventHub;

import it.fenlatec.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the delayed-event tests: the app starts from the launcher against the content
 * stand-in, and the screen "notifications" of stubs/content is opened from the startup screen.
 */
abstract class DelayedEventScreens {

    /**
     * One host per test instance, with an empty task.
     */
    final AppHost host = new AppHost();

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    @Before
    public void open() throws Exception {
        // a new process: the journals (kept in this test's files) and the events of the tests
        // before are not its own
        DelayedEventJournals.manager.journal = new JournalStore(NotificationJournalItem.class, "otml_axdecwi7f6g4fmu");
        DelayedEventHolder.instance.journal.items.clear();
        DelayedEventHolder.instance.pendingTriggers.clear();
        OtmlEventHub.instance.values.clear();
        host.launch();
        // Up to 20 s of real time for the cold start before the startup screen's button can be
        // tapped.
        host.waitForText("Fenlatec", 20000);
        host.tap("Notifiche");
        host.waitForText("Timer: -", 5000);
    }

    @After
    public void close() {
        // Ends every activity of the task with the test, front first.
        host.close();
    }

    /** The texts of the notifications shown. */
    static List<String> shown() {
        // In the order of the active notifications. A notification without text shows as "null".
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            texts.add(String.valueOf(notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    /**
     * Whole texts only: "Timer" does not match "Timer: -".
     */
    boolean showing(String text) {
        return host.visibleTexts().contains(text);
    }
}
