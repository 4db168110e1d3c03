/*
 * Posts local notifications at once or later, and keeps a journal entry for each so it can be
 * cancelled, postponed or cleared when tapped. register reads the action bundle and takes the next
 * id from a persisted counter. It then either calls showNotification at once or arms an exact
 * alarm or a unique background work item, and writes a NotificationJournalItem. postpone and
 * cancelNotification look that entry up again and cancel the same alarm or work from its stored
 * intent, id, type and unique id, so journal entries must stay in step with what was scheduled.
 * Each step reports an event to OtmlEventHub.
 */
package com.lorrinor.otml.core.delayedevent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.h0_2;
import androidx.appcompat.view.ChannelLights;
import androidx.appcompat.widget.DefaultNotificationChannel;
import androidx.biometric.s0_2;
import androidx.core.app.ExpandedTextStyle;
import androidx.core.app.SimpleNotificationBuilder;
import androidx.core.graphics.drawable.IconCompat;

import text.StringUtils;

import work.AppWorkManager;

import app.map.overlay.JournalStore;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.NavigationManager;

import drawable.DrawableFactory;

import kotlinx.coroutines.b0_2;

import keys.KeyBuilder;

import res.Dimens;

import app.save.SaveDispatcher;

public final class NotificationScheduler extends DelayedEventHelper {
  /**
   * Never assigned in this class, yet every instance method reads it, so it must be set before any
   * of them runs.
   */
  public JournalStore journal;

  /**
   * Builds one notification from the bundle's string entries and posts it under
   * androidNotificationId, so a later notify or cancel with the same id replaces or removes it.
   * notificationUniqueId is used only in the tap intent. A missing title falls back to the app
   * name from s0_2.d, and missing ticker text falls back to the body text.
   */
  public static void showNotification(String notificationUniqueId, int androidNotificationId, Bundle bundle) {
    Context context = OtmlApplication.getContext();
    String titleString = bundle.getString("android_title");
    String textString = bundle.getString("text");
    String tickerTextString = bundle.getString("android_ticker_text");
    if (tickerTextString == null) {
      tickerTextString = textString;
    }
    String soundString = bundle.getString("android_should_play_sound");
    String vibrationString = bundle.getString("android_should_vibrate");
    String ledColor = bundle.getString("android_led_color");
    String ledSpeed = bundle.getString("android_led_flashing_speed");
    String iconNameString = bundle.getString("android_icon");
    String notificationType = bundle.getString("notification_type");
    Integer led_argb = null;
    Integer led_on = null;
    Integer led_off = null;

    // A colour turns on blinking with 1000 ms on. The off time is 1000 ms for "fast", 2000 ms for
    // "medium" and 4000 ms for anything else, including a missing speed. Without a colour all
    // three values stay null and the LED block below is skipped.
    if (StringUtils.isNotEmpty(ledColor)) {
        led_argb = h0_2.X(ledColor);
        led_on = 1000;
        if ("fast".equals(ledSpeed)) {
            led_on = 1000;
            led_off = 1000;
        } else if ("medium".equals(ledSpeed)) {
            led_on = 1000;
            led_off = 2000;
        } else {
            led_on = 1000;
            led_off = 4000;
        }
    }

    int sdk = Build.VERSION.SDK_INT;
    int oreoSdk = 26;
    // On API 26 and above the channel is created again on every post. Lights are enabled on it in
    // any case, and led_argb only adds a light colour.
    if (sdk >= oreoSdk) {
        NotificationChannel channel = DefaultNotificationChannel.create();
        ChannelLights.enable(channel);
        if (led_argb != null) {
            channel.setLightColor(led_argb.intValue());
        }
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        manager.createNotificationChannel(channel);
    }

    SimpleNotificationBuilder builder = new SimpleNotificationBuilder(OtmlApplication.getContext(), "othf_default");
    // led_on and led_off are set in the same branch as led_argb, so whenever led_argb is non-null
    // the unboxing below cannot meet a null.
    if (led_argb != null) {
        int argb = led_argb.intValue();
        int onMs = led_on.intValue();
        int offMs = led_off.intValue();
        Notification target = builder.q_3;
        target.ledARGB = argb;
        target.ledOnMS = onMs;
        target.ledOffMS = offMs;
        // the LED flag is set only when both durations are non-zero
        target.flags = (onMs != 0 && offMs != 0 ? 1 : 0) | target.flags & ~1;
    }
    builder.c();
    String appName = s0_2.d(context);
    String displayTitle = titleString != null ? titleString : appName;
    builder.e = SimpleNotificationBuilder.b(displayTitle);
    builder.f = SimpleNotificationBuilder.b(textString);
    ExpandedTextStyle style = new ExpandedTextStyle();
    style.d = SimpleNotificationBuilder.b(textString);
    builder.d(style);
    int icon = OtmlApplication.getSmallNotificationIcon();
    builder.q_3.icon = icon;
    if (StringUtils.isNotEmpty(tickerTextString)) {
        builder.q_3.tickerText = SimpleNotificationBuilder.b(tickerTextString);
    }
    // A named bitmap from the shared DrawableFactory becomes the large icon. The lookup is
    // synchronized on that cache, and a missing bitmap leaves the notification without a large
    // icon.
    if (StringUtils.isNotEmpty(iconNameString)) {
        DrawableFactory cache = DrawableFactory.instance;
        Bitmap iconBitmap;
        synchronized (cache) {
            iconBitmap = cache.getBitmap(iconNameString);
        }
        if (iconBitmap != null) {
            Context ctx = builder.a;
            // Below API 27 the bitmap is shrunk to fit the compat maximum size while keeping its
            // aspect ratio. With 256x256 limits, a 512x256 bitmap gives scaleX 0.5, scaleY 1.0 and
            // scale 0.5, so the result is 256x128. Math.max(1, ...) keeps a zero-sized bitmap from
            // dividing by zero, and bitmaps already within bounds are not enlarged.
            if (Build.VERSION.SDK_INT < 27) {
                Resources resources = ctx.getResources();
                int width = resources.getDimensionPixelSize(Dimens.compat_notification_large_icon_max_width);
                int height = resources.getDimensionPixelSize(Dimens.compat_notification_large_icon_max_height);
                    if (iconBitmap.getWidth() > width || iconBitmap.getHeight() > height) {
                        double scaleX = width / (double) Math.max(1, iconBitmap.getWidth());
                        double scaleY = height / (double) Math.max(1, iconBitmap.getHeight());
                        double scale = Math.min(scaleX, scaleY);
                        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, (int) Math.ceil(iconBitmap.getWidth() * scale), (int) Math.ceil(iconBitmap.getHeight() * scale), true);
                    }
            }
            IconCompat largeIcon = IconCompat.createWithBitmap(iconBitmap);
            builder.h = largeIcon;
        }
    }

    Intent intent = new Intent(context, OtmlApplication.getApplication().getExternalEntrypointActivityClass_());
    // The tap intent carries type and unique id as query parameters of an otmlnotification URI,
    // which onNotificationClicked reads back with h0_2.H. Since the data differs per notification,
    // the PendingIntents stay distinct even though all of them use request code 0.
    Uri.Builder uriBuilder = new Uri.Builder().scheme("otmlnotification").path("params");
    uriBuilder.appendQueryParameter("notification_type", notificationType);
    uriBuilder.appendQueryParameter("notification_unique_id", notificationUniqueId);
    intent.setData(uriBuilder.build());

    int pendingIntentFlags;
    int sdk2 = Build.VERSION.SDK_INT;
    // One of two fixed flag values is chosen, with API 31 as the boundary.
    if (sdk2 >= 31) {
        pendingIntentFlags = 167772160;
    } else {
        pendingIntentFlags = 134217728;
    }

    PendingIntent pendingIntent = PendingIntent.getActivity(OtmlApplication.getContext(), 0, intent, pendingIntentFlags);
    builder.g = pendingIntent;

    Notification notification = builder.a();
    // Default bits are added after build: one when no LED colour was given, one when sound is
    // exactly "true", and one for vibration only when h0_2.O also returns true for the vibrate
    // permission. Any other value, including null, leaves sound and vibration out.
    if (StringUtils.isEmpty(ledColor)) {
        notification.defaults |= 4;
    }
    if ("true".equals(soundString)) {
        notification.defaults |= 1;
    }
    if ("true".equals(vibrationString) && h0_2.O("android.permission.VIBRATE")) {
        notification.defaults |= 2;
    }

    NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    manager.notify(androidNotificationId, notification);
  }

  /**
   * Removes the posted notification and cancels its pending delivery in the mode recorded in the
   * journal entry. An accurate entry rebuilds the PendingIntent from the stored intent and id, so
   * AlarmManager.cancel matches the alarm that was armed. Otherwise the unique work named from
   * type and unique id is cancelled. The journal entry itself stays in place (process removes it),
   * and an unknown key does nothing.
   */
  public final void cancelNotification(String key) {
      JournalStore journal = this.journal;
      NotificationJournalItem item = (NotificationJournalItem) journal.get(key);
      if (item != null) {
          int androidNotificationId = item.androidNotificationId;
          Object service = OtmlApplication.getContext().getSystemService("notification");
          NotificationManager manager = (NotificationManager) service;
          manager.cancel(androidNotificationId);

          if (item.accurate) {
              Intent intent = item.intent;
              PendingIntent pending = DelayedEventHelper.createPendingIntent(androidNotificationId, intent);
              Object alarmService = OtmlApplication.getContext().getSystemService("alarm");
              AlarmManager alarm = (AlarmManager) alarmService;
              alarm.cancel(pending);
          } else {
              String type = item.notificationType;
              String notificationUniqueId = item.notificationUniqueId;
              String uniqueKey = DelayedEventHelper.buildUniqueKey(type, notificationUniqueId);

              Context context = OtmlApplication.getContext();
              AppWorkManager manager2 = AppWorkManager.getInstance(context);
              manager2.cancelUniqueWork(uniqueKey);
          }
      }
  }

  /**
   * Handles a tap. It reads type and unique id from the intent URI, sends a click event named
   * after the type with the KeyBuilder key as payload, then drops the entry under that key and
   * saves the journal. The save runs even when nothing was removed.
   */
  public final void onNotificationClicked(Intent intent) {
      Uri data = intent.getData();
      String notType = h0_2.H(data, "notification_type");
      String notId = h0_2.H(data, "notification_unique_id");

      // report the click
      String clickEvent = androidx.coordinatorlayout.widget.Concat.of("otml_app_notification_click_", notType);
      String payload = KeyBuilder.build(notType, notId);
      OtmlEventHub.instance.sendEvent(clickEvent, payload);

      // drop the clicked notification from the journal
      JournalStore store = this.journal;
      String keyStr = KeyBuilder.build(notType, notId);
      store.items.remove(keyStr);

      JournalStore journal = this.journal;
      journal.save();
  }

  /**
   * Moves a still-future notification later by delaySeconds, counted from its old trigger time
   * rather than from now. For example, a trigger at 10000 ms with now at 5000 ms and a delay of 60
   * gives 70000 ms and a worker delay of 65000 ms. A missing entry sends a not-found event; an
   * entry already due is left untouched and sends nothing.
   */
  public final void postpone(String notificationUniqueId, long delaySeconds) {
      JournalStore journal = this.journal;
      NotificationJournalItem journalItem = (NotificationJournalItem) journal.get(notificationUniqueId);
      if (journalItem != null) {
          long current = System.currentTimeMillis();
          long triggerTime = journalItem.triggerTime;

          // The old alarm or work is cancelled first, so the rescheduled one below does not run
          // alongside it.
          if (current < triggerTime) {
              boolean accurate = journalItem.accurate;
              if (accurate) {
                  Intent oldIntent = journalItem.intent;
                  int internalTmpId = journalItem.androidNotificationId;
                  PendingIntent pendingIntent = DelayedEventHelper.createPendingIntent(internalTmpId, oldIntent);

                  Context ctx1 = OtmlApplication.getContext();
                  Object alarmService = ctx1.getSystemService("alarm");
                  AlarmManager alarmManager = (AlarmManager) alarmService;
                  alarmManager.cancel(pendingIntent);
              } else {
                  String type = journalItem.notificationType;
                  String uniqueId = journalItem.notificationUniqueId;
                  String uniqueKey = DelayedEventHelper.buildUniqueKey(type, uniqueId);

                  Context ctx2 = OtmlApplication.getContext();
                  AppWorkManager appWorkManager = AppWorkManager.getInstance(ctx2);
                  appWorkManager.cancelUniqueWork(uniqueKey);
              }

              long newTriggerTime = triggerTime + (delaySeconds * 1000);
              journalItem.triggerTime = newTriggerTime;

              long currentTime2 = System.currentTimeMillis();
              long delayMs = journalItem.triggerTime - currentTime2;

              String uniqueKeyData = journalItem.notificationUniqueId;
              String notificationTypeData = journalItem.notificationType;
              int androidNotificationId = journalItem.androidNotificationId;
              long triggerTimeData = journalItem.triggerTime;
              long delayTimeData = delayMs;

              Bundle inputData = LocalNotificationTimedWorker.createInputData(
                      androidNotificationId, triggerTimeData, delayTimeData, uniqueKeyData, notificationTypeData);

              boolean accurateValue = journalItem.accurate;
              // The same mode as before is used again, reusing the stored intent and id so a later
              // cancel still matches.
              if (accurateValue) {
                  DelayedEventHelper.scheduleAlarm(newTriggerTime, journalItem.intent, journalItem.androidNotificationId);
              } else {
                  DelayedEventHelper.enqueueWorker(inputData, TypeWorker.localNotification);
              }

              JournalStore store = journal;
              NotificationJournalItem item = journalItem;
              store.put(item);

              // The payload joins type and unique id directly, unlike the KeyBuilder key that
              // register and the click event send.
              String eventName = "otml_app_notification_posponed_" + journalItem.notificationType;
              String eventValue = journalItem.notificationType + journalItem.notificationUniqueId;

              OtmlEventHub.instance.sendEvent(eventName, eventValue);
          }
      } else {
          OtmlEventHub.instance.sendEvent("otml_app_notification_not_found", notificationUniqueId);
      }
  }

  /**
   * Registers one notification from action parameters. accurate defaults to true and chooses an
   * exact alarm over background work. delay is in seconds and defaults to "0"; a value
   * Long.parseLong cannot read throws NumberFormatException.
   */
  public final void register(Bundle bundle) {
      // get accurate param
      String accurateStr = b0_2.l("accurate", String.valueOf(true), bundle);
      boolean accurate = Boolean.parseBoolean(accurateStr);

      // get and remove delay param
      String delayStr = h0_2.x("delay", "0", bundle);
      // delay is removed before the bundle is copied into the trigger intent, so it is not among
      // that intent's extras.
      bundle.remove("delay");
      long delaySeconds = Long.parseLong(delayStr);

      // get notification info
      String notificationType = bundle.getString("notification_type");
      String notificationUniqueId = bundle.getString("notification_unique_id");

      // get incremented nid (notification id)
      int nid_key = SecureStorage.getInt(1, "_ln_xrw3487rfz");
      long newNid = (nid_key + 1) % 2147483647L;
      int newNidInt = (int) newNid;
      SecureStorage.putInt(newNidInt, "_ln_xrw3487rfz");
      int androidNotificationId = nid_key;

      // handle return list
      String paramReturnList = bundle.getString("param_return_list");
      // param_return_list names bundle keys separated by ';'. Their values are copied and saved
      // under the type/unique-id key in the "notification" category, and NavigationManager tracks
      // that key. When split returns null this step is skipped.
      String[] returnListKeys = StringUtils.split(paramReturnList, ';', false);
      if (returnListKeys != null) {

          String registrationDataKey = KeyBuilder.build(notificationType, notificationUniqueId);

          Bundle returnListBundle = new Bundle();
          for (String key : returnListKeys) {
              String value = bundle.getString(key);
              returnListBundle.putString(key, value);
          }

          NavigationManager navManager = NavigationManager.getInstance();
          navManager.trackKey(registrationDataKey);

          SaveDispatcher.store(registrationDataKey, "notification", returnListBundle);
      }

      NotificationJournalItem journalItem = new NotificationJournalItem(notificationType, notificationUniqueId);
      journalItem.androidNotificationId = androidNotificationId;

      long currentMillis = System.currentTimeMillis();
      // Any non-zero delay takes the scheduled path; only exactly 0 posts at once.
      if (delaySeconds != 0) {
          String boot = "android.permission.RECEIVE_BOOT_COMPLETED";
          h0_2.O(boot);
          Context appContext = OtmlApplication.getContext();
          Intent triggerIntent = new Intent(appContext, DelayedEventReceiver.class);
          triggerIntent.putExtras(bundle);

          // Besides the whole bundle, the intent carries the unique id, the Android id under
          // "_aid" and op "n", whereas TimedTriggerScheduler writes op "t".
          triggerIntent.putExtra("notification_unique_id", notificationUniqueId);
          triggerIntent.putExtra("_aid", androidNotificationId);
          triggerIntent.putExtra("op", "n");

          // Trigger time, intent and mode are journaled because postpone and cancelNotification
          // need them to rebuild the same PendingIntent or work name.
          long triggerTime = currentMillis + (delaySeconds * 1000);
          journalItem.triggerTime = triggerTime;
          journalItem.intent = triggerIntent;
          journalItem.accurate = accurate;

          long delayMillis = delaySeconds * 1000;
          Bundle inputData = LocalNotificationTimedWorker.createInputData(
                  journalItem.androidNotificationId, triggerTime, delayMillis, notificationUniqueId, notificationType);

          if (accurate) {
              DelayedEventHelper.scheduleAlarm(triggerTime, triggerIntent, journalItem.androidNotificationId);
          } else {
              DelayedEventHelper.enqueueWorker(inputData, TypeWorker.localNotification);
          }

          JournalStore store = this.journal;
          NotificationJournalItem item = journalItem;
          store.put(item);
      } else {
          // An immediate notification is still journaled, so cancel and click handling can find it
          // by key.
          showNotification(notificationUniqueId, androidNotificationId, bundle);

          JournalStore store = this.journal;
          store.put(journalItem);
      }

      // The registered event is sent on both paths, after scheduling or posting.
      String eventType = "otml_app_notification_registered_" + notificationType;
      String eventPayload = KeyBuilder.build(notificationType, notificationUniqueId);
      OtmlEventHub.instance.sendEvent(eventType, eventPayload);
  }

  /** Registers a notification from the action parameters. */
  public final void schedule(Bundle bundle) {
      register(bundle);
  }

  /** Postpones the notification with this key by delaySeconds. */
  public final void schedule(String notificationUniqueId, long delaySeconds) {
      postpone(notificationUniqueId, delaySeconds);
  }

  /** Removes a notification: cancels it and drops its journal entry, so a reboot does not re-arm it. */
  public final void process(String key) {
      cancelNotification(key);
      // items.remove returns null when nothing was stored, so the journal is saved only when an
      // entry was dropped. cancelNotification runs first because it reads that entry.
      if (journal.items.remove(key) != null) {
          journal.save();
      }
  }

  /** Handles the click intent of a notification ("otmlnotification:" data). */
  public final void handleIntent(Intent intent) {
      onNotificationClicked(intent);
  }
}
