/*
 * Receives the broadcasts that scheduled alarms and workers send back to the app, plus boot
 * broadcasts. After a boot it walks both persisted journals. It re-creates each pending event as
 * an exact alarm or a delayed worker according to its accurate flag, and prunes entries whose time
 * has passed. For other broadcasts it decodes the intent: URI in the data and dispatches on the op
 * extra. Notifications are shown, while timed triggers are cleared from their journal and logged,
 * but only when the app is open.
 */
package com.lorrinor.otml.core.delayedevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorrinor.otml.OtmlApplication;

import app.map.overlay.JournalStore;
import text.StringUtils;

import java.util.Iterator;

public class DelayedEventReceiver extends BroadcastReceiver {

    public static final String OPCODE                    = "op";
    public static final String OPCODE_NOTIFICATION       = "n";
    public static final String OPCODE_TIMED_TRIGGER      = "t";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Some devices send vendor quick-boot actions instead of BOOT_COMPLETED; each of the three
        // leads to rescheduling, because alarms do not survive a reboot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "android.intent.action.QUICKBOOT_POWERON".equals(action)
                || "com.htc.intent.action.QUICKBOOT_POWERON".equals(action)) {
            onBootCompleted();
            return;
        }

        final Uri uri = intent.getData();
        // Scheduled deliveries carry the original intent encoded in their data as an intent: URI;
        // broadcasts without such data do nothing here.
        if (uri != null && "intent".equals(uri.getScheme())) {
            Intent parsedIntent = DelayedEventHelper.parseIntentUri(intent.getDataString());
            String op = parsedIntent.getStringExtra(OPCODE);
            if (OPCODE_NOTIFICATION.equals(op)) {
                final JournalStore journal = DelayedEventJournals.manager.journal;
                Bundle extras = parsedIntent.getExtras();
                String notificationUniqueId = extras.getString("notification_unique_id");
                int notificationId = extras.getInt("_aid");

                // Both a non-empty unique id and a positive Android notification id are required;
                // getInt yields 0 when _aid is absent, which fails this check.
                if (!StringUtils.isNotEmpty(notificationUniqueId) || notificationId <= 0) {
                    return;
                }

                NotificationScheduler.showNotification(notificationUniqueId, notificationId, extras);
            } else if (OPCODE_TIMED_TRIGGER.equals(op)) {
                final JournalStore journal = DelayedEventHolder.instance.journal;

                Bundle extras = parsedIntent.getExtras();
                String type = extras.getString("timed_trigger_type", "");
                String uniqueId = extras.getString("timed_trigger_unique_id", "");

                // Timed triggers are acted on only while the app is in the foreground and ready;
                // otherwise the broadcast has no effect and the journal entry stays.
                if (OtmlApplication.isAppForeground() && OtmlApplication.getApplication().isAppReady()) { //app is open
                    if (StringUtils.isNotEmpty(type)) {
                        // Existence is checked before the removal, so logFired runs only for a
                        // trigger the journal still held.
                        boolean exists = journal.get(type + uniqueId) != null;
                        String uniqueKey = DelayedEventHelper.buildUniqueKey(type, uniqueId);
                        journal.items.remove(uniqueKey);
                        journal.save();
                        if (exists) {
                            TimedTriggerScheduler.logFired(type, uniqueId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each future journal entry is scheduled again: accurate ones as exact alarms, others as
     * workers delayed by the time left. For example, a triggerTime 60000 ms ahead of now gives a
     * 60000 ms delay, and a triggerTime equal to now counts as future with a delay of 0. Entries
     * already due are removed, with the journal saved after each removal.
     */
    private void onBootCompleted() {
        /**
         * We enter here the notifications management after a boot event
         */
        final JournalStore journal = DelayedEventJournals.manager.journal;
        Iterator<NotificationJournalItem> itm = journal.items.values().iterator();
        while (itm.hasNext()) {
            NotificationJournalItem journalItem = itm.next();
            if (journalItem.triggerTime >= System.currentTimeMillis() && journalItem.accurate) {
                // recreate a alarm belonging to the delayed intent
                DelayedEventHelper.scheduleAlarm(journalItem.triggerTime, journalItem.intent, journalItem.androidNotificationId);
            } else if (journalItem.triggerTime >= System.currentTimeMillis() && !journalItem.accurate) {
                long delay = journalItem.triggerTime - System.currentTimeMillis();
                String uniqueId = journalItem.notificationUniqueId;
                String type = journalItem.notificationType;
                // recreate a worker belonging to the delayed intent
                DelayedEventHelper.enqueueWorker(LocalNotificationTimedWorker.createInputData(journalItem.androidNotificationId, journalItem.triggerTime, delay, uniqueId, type), TypeWorker.localNotification);
            } else {
                // Removing through the values iterator deletes the entry from the journal's map.
                itm.remove();
                journal.save();
            }
        }

        // Timed triggers follow the same rule; broadcastId serves as both the worker's _aid and
        // the alarm request code.
        final JournalStore timedJournal = DelayedEventHolder.instance.journal;
        Iterator<TimedTriggerJournalItem> timedItm = timedJournal.items.values().iterator();
        while (timedItm.hasNext()) {
            TimedTriggerJournalItem timedTriggerJournalItem = timedItm.next();
            if (timedTriggerJournalItem.triggerTime >= System.currentTimeMillis()) {
                long delay = timedTriggerJournalItem.triggerTime - System.currentTimeMillis();
                String uniqueId = timedTriggerJournalItem.uniqueId;
                String type = timedTriggerJournalItem.type;
                Bundle inputData = TimedTriggerWorker.createInputData(timedTriggerJournalItem.broadcastId, timedTriggerJournalItem.triggerTime, delay, uniqueId, type);
                if (!timedTriggerJournalItem.accurate) {
                    // recreate a worker belonging to the delayed intent
                    DelayedEventHelper.enqueueWorker(inputData, TypeWorker.timedTrigger);
                } else {
                    // recreate a alarm belonging to the delayed intent
                    DelayedEventHelper.scheduleAlarm(timedTriggerJournalItem.triggerTime, timedTriggerJournalItem.intent, timedTriggerJournalItem.broadcastId);
                }
            } else {
                timedItm.remove();
                timedJournal.save();
            }
        }
    }

}
