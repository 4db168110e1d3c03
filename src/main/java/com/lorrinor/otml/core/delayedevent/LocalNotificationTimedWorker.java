/*
 * Delayed WorkManager job for local notifications scheduled without exact timing. createInputData
 * builds the bundle that DelayedEventHelper.enqueueWorker turns into the job's input Data. When
 * the job runs, it looks up the notification's journal entry. If the entry still holds an intent,
 * the job broadcasts it, encoded as an intent: URI, to the intent's component, the same form an
 * exact alarm delivers.
 */
package com.lorrinor.otml.core.delayedevent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.map.overlay.JournalStore;

public class LocalNotificationTimedWorker extends Worker {

    public String notificationType;
    public String uniqueId;
    public Bundle extras;

    public LocalNotificationTimedWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Keys match those enqueueWorker copies with their types; alarmTime is the absolute epoch
     * time, and delay is the milliseconds left until it.
     */
    public static Bundle createInputData(int androidNotificationId, long alarmTime, long delay, String notificationUniqueId, String notificationType) {
        Bundle values = new Bundle();
        values.putString("notification_unique_id", notificationUniqueId);
        values.putInt("_aid", androidNotificationId);
        values.putString("notification_type", notificationType);
        values.putLong("_TIMED_ALARMTIME", alarmTime);
        values.putLong("_TIMED_DELAY", delay);
        return values;
    }

    @NonNull
    @Override
    public Result doWork() {
        long alarmTime;
        int notificationId;
        long delay;

        Data inputData = getInputData();
        alarmTime = inputData.getLong("_TIMED_ALARMTIME", 0L);
        uniqueId = inputData.getString("notification_unique_id");
        // _aid is read from the raw key-value map and taken only when it is stored as an Integer.
        Object objectID = inputData.getKeyValueMap().get("_aid");
        if (objectID instanceof Integer) {
            int idInt = (int) objectID;
            notificationId = idInt;
        }
        delay = inputData.getLong("_TIMED_DELAY", 0L);
        notificationType = inputData.getString("notification_type");

        extras = new Bundle();
        for (String key : inputData.getKeyValueMap().keySet()) {
            extras.putString(key, inputData.getString(key));
        }

        final NotificationScheduler manager = DelayedEventJournals.manager;
        final JournalStore journal = manager.journal;

        // The lookup key is the type followed by the id, matching NotificationJournalItem.getKey.
        // A missing entry or intent still returns success, so WorkManager does not retry.
        NotificationJournalItem intentJournalItem = (NotificationJournalItem) journal.get(notificationType + uniqueId);
        Intent intent = intentJournalItem != null ? intentJournalItem.intent : null;
        if (intent == null) {
            return Result.success();
        }

        // come back to app for processing event
        final String uri = DelayedEventHelper.toUriString(intent);
        // A bare intent holding only component and data mirrors createPendingIntent, so the
        // receiver handles alarm and worker deliveries alike.
        final Intent tempIntent = new Intent();
        tempIntent.setComponent(intent.getComponent());
        tempIntent.setData(Uri.parse(uri));
        getApplicationContext().sendBroadcast(tempIntent);

        return Result.success();
    }


}
