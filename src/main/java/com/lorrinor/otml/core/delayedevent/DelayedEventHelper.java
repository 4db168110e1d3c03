/*
 * Converts intents whose extras may hold nested Bundles to and from intent: URI strings, so they
 * can be stored as text in journals and carried in a PendingIntent's data, and schedules their
 * delivery. toUriString and parseIntentUri are inverses. They rely on toJsonObject and toBundle,
 * which store a nested Bundle as JSON text under its key prefixed with "$j$". createPendingIntent
 * and scheduleAlarm deliver an exact alarm back to the intent's component. enqueueWorker instead
 * builds a delayed WorkManager request for one of two worker kinds, tagged with a key from
 * buildUniqueKey.
 */
package com.lorrinor.otml.core.delayedevent;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.p1_2;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.lorrinor.otml.OtmlApplication;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import keys.KeyBuilder;

public abstract class DelayedEventHelper {

    /**
     * Recursively flattens a Bundle into JSON: a nested Bundle becomes its JSON text, stored as a
     * string under "$j$"+key, and other values are put as they are. Example: {a=1, b={c=x}} gives
     * {"a":1,"$j$b":"{\"c\":\"x\"}"}. A value that JSONObject rejects is skipped through the
     * caught JSONException, so the result can hold fewer keys than the bundle.
     */
    public static JSONObject toJsonObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                Object object = bundle.get(key);
                if (object instanceof Bundle) {
                    JSONObject jsonBundle = toJsonObject((Bundle) object);
                    json.put("$j$" + key, jsonBundle.toString());
                } else {
                    json.put(key, object);
                }
            } catch (JSONException e) {
                //do nothing
            }
        }
        return json;
    }

    /**
     * Builds a broadcast PendingIntent that carries only the target component, with the whole
     * intent encoded by toUriString as its data. DelayedEventReceiver decodes that data when it
     * sees the intent: scheme. The notification id serves as the request code, so each id
     * addresses its own PendingIntent.
     */
    public static PendingIntent createPendingIntent(int androidNotificationId, Intent intent) {
        // come back to app for processing event
        final String uri = DelayedEventHelper.toUriString(intent);
        final Intent tempIntent = new Intent();
        tempIntent.setComponent(intent.getComponent());
        tempIntent.setData(Uri.parse(uri));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 (S) on, every PendingIntent must declare its mutability; here it is
        // declared immutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(OtmlApplication.getContext(), androidNotificationId, tempIntent, flags);
    }

    /**
     * Inverse of toUriString: parses an intent: URI, then decodes each extra whose key starts with
     * "$j$" back into a Bundle under the key without the three-character prefix. The result is a
     * filter-only clone of the parsed intent, carrying the plain extras and the rebuilt bundles.
     * Malformed JSON or URI syntax surfaces as a RuntimeException, and the URI must carry extras.
     */
    public static Intent parseIntentUri(String uri) {
        try {
            Bundle bundleFound;
            Intent parsedIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            Bundle parentBundle = parsedIntent.getExtras();
            bundleFound = new Bundle();
            Set<String> keys = parentBundle.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.startsWith("$j$")) {
                    String bundleEncoded = parentBundle.getString(key);
                    // Removing through the key-set iterator drops the encoded string, so only the
                    // rebuilt Bundle reaches the result.
                    iterator.remove();
                    try {
                        JSONObject jsonObject = new JSONObject(bundleEncoded);
                        Bundle bundle = toBundle(jsonObject);
                        bundleFound.putBundle(key.substring(3), bundle);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
            }

            // cloneFilter keeps action, data, type, categories, component and package but not
            // extras, which are added back explicitly.
            Intent returnIntent = parsedIntent.cloneFilter();
            returnIntent.putExtras(parentBundle);
            returnIntent.putExtras(bundleFound);
            return returnIntent;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Builds the tag under which enqueueWorker files timed work; its form is decided by
     * KeyBuilder.
     */
    public static String buildUniqueKey(String type, String uniqueId) {
        return KeyBuilder.build(type, uniqueId);
    }

    /**
     * Rebuilds a Bundle from JSON made by toJsonObject. A "$j$" key holds JSON text that is
     * decoded recursively into a child Bundle under the stripped key, and a child that fails to
     * parse is silently dropped. Other values are mapped by their runtime type to String, int,
     * long, double or boolean. Any other type, such as a JSONArray or a nested JSONObject, throws
     * IllegalArgumentException naming the key.
     */
    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keyIterator = json.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();

            if (key.startsWith("$j$")) {
                String jsonStr = json.optString(key, "");
                try {
                    JSONObject jsonObjChild = new JSONObject(jsonStr);
                    bundle.putBundle(key.substring(3), toBundle(jsonObjChild));
                } catch (JSONException e) {
                    //do nothing
                }
            } else {
                Object object = json.opt(key);
                if (object == null) {
                    continue;
                }

                if (object instanceof String) {
                    bundle.putString(key, (String) object);
                } else if (object instanceof Integer) {
                    bundle.putInt(key, (Integer) object);
                } else if (object instanceof Long) {
                    bundle.putLong(key, (Long) object);
                } else if (object instanceof Double) {
                    bundle.putDouble(key, (Double) object);
                } else if (object instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) object);
                } else {
                    throw new IllegalArgumentException(String.format(Locale.US, "Unmanaged type '%s' for '%s':'%s'", object.getClass(), key, String.valueOf(object)));
                }
            }
        }

        return bundle;
    }

    /**
     * Sets an exact wake-up alarm firing the PendingIntent from createPendingIntent. triggerAt is
     * a wall-clock time in epoch milliseconds, as RTC_WAKEUP expects. From Marshmallow on the call
     * goes through p1_2.e; below that it uses setExact.
     */
    @SuppressLint({"NewApi"})
    public static void scheduleAlarm(long triggerAt, Intent intent, int androidNotificationId) {
        PendingIntent pendingIntent = createPendingIntent(androidNotificationId, intent);
        AlarmManager alarmManager = (AlarmManager) OtmlApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            p1_2.e(alarmManager, triggerAt, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * Turns a timing bundle made by a worker's createInputData into a one-off WorkManager request.
     * The request is delayed by _TIMED_DELAY milliseconds and tagged with buildUniqueKey(type,
     * id), so the work can be found by that tag. The fixed keys are copied into Data with their
     * types and removed from the bundle, and each key left is then copied as a string. The bundle
     * passed in is modified, and a type_worker that matches neither branch enqueues nothing.
     */
    @SuppressLint({"NewApi"})
    public static void enqueueWorker(Bundle intent, TypeWorker type_worker) {
        int androidNotificationId = intent.getInt("_aid", -1);
        long alarmTime = intent.getLong("_TIMED_ALARMTIME", -1);
        long delay = intent.getLong("_TIMED_DELAY", -1);
        String scheduleType = intent.getString("timed_trigger_type", "");
        WorkRequest work = null;
        if (TypeWorker.localNotification == type_worker) {
            String scheduledId = intent.getString("notification_unique_id", "");
            String uniqueKey = DelayedEventHelper.buildUniqueKey(intent.getString("notification_type", ""), scheduledId);
            OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(LocalNotificationTimedWorker.class);
            // The delay counts from enqueue time, not from _TIMED_ALARMTIME. Callers compute it as
            // triggerTime minus now, e.g. a trigger 5000 ms ahead gives a 5000 ms delay.
            workRequestBuilder.setInitialDelay(delay, TimeUnit.MILLISECONDS);
            workRequestBuilder.addTag(uniqueKey);
            Data.Builder inputData = new Data.Builder();
            inputData.putLong("_TIMED_ALARMTIME", intent.getLong("_TIMED_ALARMTIME"));
            inputData.putString("notification_unique_id", intent.getString("notification_unique_id"));
            inputData.putString("notification_type", intent.getString("notification_type"));
            inputData.putInt("_aid", intent.getInt("_aid"));
            inputData.putLong("_TIMED_DELAY", intent.getLong("_TIMED_DELAY"));

            intent.remove("_TIMED_ALARMTIME");
            intent.remove("notification_unique_id");
            intent.remove("_aid");
            intent.remove("notification_unique_id");
            intent.remove("_TIMED_DELAY");
            for (String key : intent.keySet()) {
                inputData.putString(key, intent.getString(key));
            }
            workRequestBuilder.setInputData(inputData.build());
            work = workRequestBuilder.build();
        } else if (TypeWorker.timedTrigger == type_worker) {
            String uniqueId = intent.getString("timed_trigger_unique_id", "");
            String uniqueKey = DelayedEventHelper.buildUniqueKey(intent.getString("timed_trigger_type", ""), uniqueId);
            OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(TimedTriggerWorker.class);
            workRequestBuilder.setInitialDelay(delay, TimeUnit.MILLISECONDS);
            workRequestBuilder.addTag(uniqueKey);
            Data.Builder inputData = new Data.Builder();
            inputData.putLong("_TIMED_ALARMTIME", intent.getLong("_TIMED_ALARMTIME"));
            inputData.putString("timed_trigger_unique_id", intent.getString("timed_trigger_unique_id"));
            inputData.putString("timed_trigger_type", intent.getString("timed_trigger_type"));
            inputData.putInt("_aid", intent.getInt("_aid"));
            inputData.putLong("_TIMED_DELAY", intent.getLong("_TIMED_DELAY"));

            intent.remove("_TIMED_ALARMTIME");
            intent.remove("timed_trigger_unique_id");
            intent.remove("_aid");
            intent.remove("timed_trigger_unique_id");
            intent.remove("_TIMED_DELAY");
            for (String key : intent.keySet()) {
                inputData.putString(key, intent.getString(key));
            }
            workRequestBuilder.setInputData(inputData.build());
            work = workRequestBuilder.build();
        }
        if (work != null) {
            WorkManager.getInstance(OtmlApplication.getContext()).enqueue(work);
        }
    }

    /**
     * Encodes an intent as an intent: URI string. toUri writes only simple-typed extras, so each
     * Bundle-valued extra is removed and replaced by its JSON text under "$j$"+key; for example,
     * extra b={c=x} becomes $j$b="{\"c\":\"x\"}". The intent must have extras, and parseIntentUri
     * reverses the encoding.
     */
    public static String toUriString(Intent intent) {
        Bundle parentBundle = intent.getExtras();
        Bundle bundleFound = new Bundle();
        Set<String> keys = parentBundle.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object object = parentBundle.get(key);
            if (object instanceof Bundle) {
                iterator.remove();
                JSONObject jsonOBject = toJsonObject((Bundle) object);
                String bundleEncoded = jsonOBject.toString();
                bundleFound.putString("$j$" + key, bundleEncoded);
            }
        }

        // Applying the extras to a filter-only clone makes the URI hold exactly the rewritten set.
        Intent returnIntent = intent.cloneFilter();
        returnIntent.putExtras(parentBundle);
        returnIntent.putExtras(bundleFound);
        return returnIntent.toUri(Intent.URI_INTENT_SCHEME);
    }

}
