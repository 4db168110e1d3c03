/*
 * Persistent record of one timed trigger: type, unique id, broadcast id, trigger time, delay,
 * exact-timing flag and the intent to deliver. It serialises to JSON with the intent stored as an
 * intent: URI, and is keyed by type plus unique id. It orders by trigger time, so a sort puts the
 * earliest entries first.
 */
package com.lorrinor.otml.core.delayedevent;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringUtils;

public class TimedTriggerJournalItem implements JournalItem<String>, Comparable {
    public String type;
    public long delay;
    public boolean accurate;

    public String uniqueId;
    /**
     * Used as the PendingIntent request code, and as _aid for the worker, when the trigger is
     * rescheduled after boot.
     */
    public int broadcastId;
    public long triggerTime;         //scheduled trigger time
    public Intent intent;            //action to launch

    public TimedTriggerJournalItem(String type, String uniqueId) {
        this.type = type;
        this.uniqueId = uniqueId;
    }

    public TimedTriggerJournalItem() {
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("uid", uniqueId);
        json.put("bid", broadcastId);
        json.put("time", triggerTime);
        json.put("delay", delay);
        json.put("accurate", accurate);
        if (intent != null) {
            json.put("itn", DelayedEventHelper.toUriString(intent));
        }
        return json;
    }

    /**
     * type, uid, bid, time, delay and accurate are required and throw JSONException when missing;
     * an entry saved without itn keeps intent null.
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {
        type = json.getString("type");
        uniqueId = json.getString("uid");
        broadcastId = json.getInt("bid");
        triggerTime = json.getLong("time");
        delay = json.getLong("delay");
        accurate = json.getBoolean("accurate");
        String itn = json.optString("itn");
        if (StringUtils.isNotEmpty(itn)) {
            intent = DelayedEventHelper.parseIntentUri(itn);
        }
    }

    /**
     * Same form as NotificationJournalItem's key: type "tick" and id "7" give "tick7".
     */
    @Override
    public String getKey() {
        return type + uniqueId;
    }

    /**
     * Ascending by triggerTime, and equal times compare as 0 whatever the other fields hold.
     * Explicit comparisons keep the result correct where subtracting two longs and casting to int
     * could overflow. An argument that is not a TimedTriggerJournalItem throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        TimedTriggerJournalItem another = (TimedTriggerJournalItem) o;
        if (triggerTime < another.triggerTime) {
            return -1;
        } else if (triggerTime == another.triggerTime) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return "TimedTriggerJournalItem [type=" + type
                + ", delay=" + delay
                + ", accurate=" + accurate
                + ", uniqueId=" + uniqueId
                + ", broadcastId=" + broadcastId
                + ", triggerTime=" + new Date(triggerTime)
                + ", intent=" + intent
                + "]";
    }
}
