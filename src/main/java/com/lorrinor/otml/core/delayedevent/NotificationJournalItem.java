/*
 * Persistent record of one scheduled local notification: its type and unique id, the Android
 * notification id, trigger time, delay, exact-timing flag and the intent to deliver. It serialises
 * to compact JSON keys and stores the intent as an intent: URI through DelayedEventHelper. In the
 * journal it is keyed by type followed by unique id.
 */
package com.lorrinor.otml.core.delayedevent;

import android.content.Intent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringUtils;

public class NotificationJournalItem implements JournalItem<String> {

    public String notificationType;
    public int androidNotificationId;
    public String notificationUniqueId;

    public long triggerTime; //scheduled trigger time
    public Intent intent; //action to launch
    public long delay;
    /**
     * When true, boot rescheduling sets an exact alarm; when false, it enqueues a delayed worker.
     */
    public boolean accurate;

    public NotificationJournalItem() {
    }

    public NotificationJournalItem(String notificationType, String notificationUniqueId) {
        this.notificationType = notificationType;
        this.notificationUniqueId = notificationUniqueId;
    }

    /**
     * A null intent is left out entirely, and fromJson reads that back as no intent.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("nt", notificationType);
        json.put("nuid", notificationUniqueId);
        json.put("aid", androidNotificationId);
        json.put("time", triggerTime);
        json.put("delay", delay);
        json.put("accurate", accurate);
        if (intent != null) {
            json.put("itn", DelayedEventHelper.toUriString(intent));
        }
        return json;
    }

    /**
     * Every field except itn is required, and getString, getInt, getLong and getBoolean throw
     * JSONException when one is missing. optString yields "" for a missing itn, which leaves
     * intent as it was.
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {
        notificationType = json.getString("nt");
        notificationUniqueId = json.getString("nuid");
        androidNotificationId = json.getInt("aid");
        triggerTime = json.getLong("time");
        delay = json.getLong("delay");
        accurate = json.getBoolean("accurate");

        String itn = json.optString("itn");
        if (StringUtils.isNotEmpty(itn)) {
            intent = DelayedEventHelper.parseIntentUri(itn);
        }
    }

    /**
     * Plain concatenation: type "promo" and id "42" give "promo42", and a null part appears as
     * "null".
     */
    @Override
    public String getKey() {
        return notificationType + notificationUniqueId;
    }

    @Override
    public String toString() {
        return "NotificationJournalItem [notificationType=" + notificationType
                + ", notificationUniqueId=" + notificationUniqueId
                + ", androidNotificationId=" + androidNotificationId
                + ", triggerTime=" + new Date(triggerTime)
                + ", intent=" + intent
                + ", delay=" + delay
                + ", accurate=" + accurate
                + "]";
    }
}
