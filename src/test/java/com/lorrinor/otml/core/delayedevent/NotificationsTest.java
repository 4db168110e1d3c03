package com.lorrinor.otml.core.delayedevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import app.map.overlay.JournalStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local notifications from the screen "notifications": shown at once, by exact alarm or through
 * WorkManager, postponed, removed, tapped (the app running or not) and armed again after a reboot.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends DelayedEventScreens {

    @Test
    public void aNotificationShowsInItsChannelAndATapRunsItsTrigger() throws Exception {
        host.tap("Notifica ora");
        assertTrue(showing("Notifica: registrata"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one notification is expected here, so [0] is that one.
        StatusBarNotification notification = manager.getActiveNotifications()[0];
        assertEquals("othf_default", notification.getNotification().getChannelId());
        assertEquals(List.of("Offerta del giorno"), shown());

        // The tap takes the notification away, and its screen shows the click event.
        assertEquals("tapped: Promo / Offerta del giorno", host.intent("notification"));
        // the click event names the notification; the tap took it away
        assertTrue(showing("promonow"));
        assertEquals(List.of(), shown());
    }

    @Test
    public void delayedNotificationsComeByAlarmAndByWorkManager() throws Exception {
        host.tap("Notifica tra 5 s");
        host.tap("Notifica tra 5 s con WorkManager");
        // At 4 s neither is due; 1.5 s more passes the 5 s of both.
        host.run(4000);
        assertEquals(List.of(), shown());
        host.run(1500);
        assertEquals(2, shown().size());
        assertTrue(shown().containsAll(List.of("Sveglia esatta", "Lavoro in coda")));
    }

    @Test
    public void postponingMovesTheNotificationAndRemovingCancelsIt() throws Exception {
        host.tap("Notifica tra 5 s");
        host.tap("Rimanda di 10 s");
        assertTrue(showing("Notifica: rimandata"));
        // Due about 15 s after the first tap: nothing at 6 s, shown by 15.5 s.
        host.run(6000);
        assertEquals(List.of(), shown());
        host.run(9500);
        assertEquals(List.of("Sveglia esatta"), shown());

        // The tap clears the shown notification before the next round.
        host.intent("notification");
        host.tap("Notifica tra 5 s");
        host.tap("Rimuovi notifica");
        host.run(6000);
        assertEquals(List.of(), shown());
        // Postponing a removed notification finds nothing.
        host.tap("Rimanda di 10 s");
        assertTrue(showing("Notifica: non trovata"));
    }

    @Test
    public void theJournalSurvivesANewProcessAndAColdTapRunsTheTrigger() throws Exception {
        host.tap("Notifica tra 5 s");
        // Lets the journal reach its file.
        host.run(100);
        // a new process loads the journal from its file
        JournalStore loaded = new JournalStore(NotificationJournalItem.class, "otml_axdecwi7f6g4fmu");
        NotificationJournalItem item = (NotificationJournalItem) loaded.get("promoalarm");
        assertTrue(item.accurate);
        assertEquals("Sveglia esatta", item.intent.getStringExtra("text"));

        // the reboot ends the process and its alarms: the receiver sets the alarm again
        assertEquals("rebooted; alarms set: 1", host.intent("boot"));
        // 5.5 s after the reboot, the alarm set again has fired.
        host.run(5500);
        assertEquals(List.of("Sveglia esatta"), shown());
        host.intent("notification");
        // A tap with no process running starts at the splash screen.
        assertTrue(showing("Avanti"));
        host.tap("Notifiche");
        host.waitForText("promoalarm", 5000);
    }
}
