/*
 * Schedules named timed triggers and reports them as events when they fire. register routes by
 * delay. A delay of 0 seconds fires at once, 1 or 2 seconds goes into the in-memory
 * pendingTriggers map with a delayed message to TimedTriggerHandler, and longer delays get a
 * persisted journal entry plus an exact alarm or unique background work. postpone finds the
 * trigger in either store and moves it later. fireDueTriggers drains journal entries whose time
 * has passed while the app is ready and in the foreground. Firing in this class ends in an
 * OtmlEventHub event named after the trigger type.
 */
package com.lorrinor.otml.core.delayedevent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.activity.h0_2;

import work.AppWorkManager;

import app.map.overlay.JournalStore;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.NavigationManager;

import app.save.SaveDispatcher;

import text.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import kotlinx.coroutines.b0_2;

import keys.KeyBuilder;

public final class TimedTriggerScheduler extends DelayedEventHelper {
  /**
   * Short-delay triggers keyed by PendingTrigger.key. They live only in memory and are lost with
   * the process; the handler reads and removes entries here.
   */
  public final HashMap pendingTriggers = new HashMap();
  /**
   * Persisted journal of long-delay triggers, stored under its own name.
   */
  public final JournalStore journal = new JournalStore(TimedTriggerJournalItem.class, "otml_fc48mghm4ux");
  /**
   * Bound to the main looper, so delayed trigger messages are handled on the main thread.
   */
  public final TimedTriggerHandler handler = new TimedTriggerHandler(this, Looper.getMainLooper());

  /**
   * Sends the fire event for a type, with the KeyBuilder key as payload; fireDueTriggers and an
   * already-due postpone use this form.
   */
  public static void logFired(String type, String uniqueId) {
    String eventId = androidx.coordinatorlayout.widget.Concat.of("otml_app_timed_trigger_fire_", type);
    String combinedKey = KeyBuilder.build(type, uniqueId);
    OtmlEventHub.instance.sendEvent(eventId, combinedKey);
  }

  /**
   * Sends the same fire event, but its payload joins type and unique id directly; the immediate
   * and short-delay paths use this form.
   */
  public static void logFiredFallback(String type, String uniqueId) {
    String eventId = androidx.coordinatorlayout.widget.Concat.of("otml_app_timed_trigger_fire_", type);
    String combinedKey = type + uniqueId;
    OtmlEventHub.instance.sendEvent(eventId, combinedKey);
  }

  /**
   * Does nothing unless the app is ready and in the foreground, so due entries wait in the journal
   * for a later call. Entries with a trigger time strictly before now are moved out through the
   * iterator, which permits removal during the walk. The journal is saved once, and the due
   * entries fire in their natural sort order between "start" and "end" queue events. When nothing
   * is due, no events are sent.
   */
  public final void fireDueTriggers() {
      OtmlApplication application = OtmlApplication.getApplication();
      boolean appReady = application.isAppReady();
      if (!appReady) return;

      boolean foreground = OtmlApplication.isAppForeground();
      if (!foreground) return;

      LinkedList<TimedTriggerJournalItem> dueTimedTriggers = new LinkedList<>();
      long currentTime = System.currentTimeMillis();

      JournalStore journal = this.journal;
      Collection values = journal.items.values();
      Iterator iterator = values.iterator();

      while (iterator.hasNext()) {
          TimedTriggerJournalItem item = (TimedTriggerJournalItem) iterator.next();
          long triggerTime = item.triggerTime;
          if (triggerTime < currentTime) {
              dueTimedTriggers.add(item);
              iterator.remove();
          }
      }

      boolean isEmpty = dueTimedTriggers.isEmpty();
      if (!isEmpty) {
          journal.save();
          Collections.sort(dueTimedTriggers);

          OtmlEventHub.instance.sendEvent("timed_triggers_queue", "start");

          Iterator triggerIter = dueTimedTriggers.iterator();
          while (triggerIter.hasNext()) {
              TimedTriggerJournalItem item = (TimedTriggerJournalItem) triggerIter.next();
              String type = item.type;
              String uniqueKey = item.uniqueId;
              logFired(type, uniqueKey);
          }

          OtmlEventHub.instance.sendEvent("timed_triggers_queue", "end");
      }
  }

  /**
   * Pushes a trigger later by delaySeconds, looking first in the journal and then in the in-memory
   * map. A key found in neither sends a not-found event.
   */
  public final void postpone(String key, long delaySeconds) {
    // The postponed trigger's scheduling mode comes from this value, not from the journal entry's
    // own flag.
    boolean accurate = Boolean.parseBoolean(b0_2.l("accurate", String.valueOf(true), null));
    JournalStore journal = this.journal;
    TimedTriggerJournalItem journalItem = (TimedTriggerJournalItem) journal.get(key);

      PendingTrigger pendingTrigger = null;
      if (pendingTriggers.containsKey(key)) {
          pendingTrigger = (PendingTrigger) pendingTriggers.get(key);
      }

      // journaled trigger without a pending short-delay trigger
      if (journalItem != null && pendingTrigger == null) {
          long currentTime = System.currentTimeMillis();
          long journalTriggerTime = journalItem.triggerTime;
          long updatedTriggerTime = journalTriggerTime + (delaySeconds * 1000L);

          // The delay is added to the old trigger time, and if the result is already past, the
          // trigger fires now and is dropped. For example, due at 10000 ms with a delay of 5 gives
          // 15000 ms, so at 20000 ms it fires instead of being rescheduled.
          if (currentTime >= updatedTriggerTime) {
              TimedTriggerScheduler companion = this;
              String eventType = journalItem.type;
              String eventUniqueId = journalItem.uniqueId;
              companion.logFired(eventType, eventUniqueId);

              journal.items.remove(key);
              journal.save();
              return;
          }

          // The old alarm or work is cancelled in the entry's original mode, by rebuilding the
          // same PendingIntent or unique work name, before the new schedule is made.
          boolean accurateFlag = journalItem.accurate;
          if (accurateFlag) {
              Intent oldIntent = journalItem.intent;
              int broadcastId = journalItem.broadcastId;
              PendingIntent pendingIntent = DelayedEventHelper.createPendingIntent(broadcastId, oldIntent);

              Context context = OtmlApplication.getContext();
              Object alarmService = context.getSystemService("alarm");
              AlarmManager alarmManager = (AlarmManager) alarmService;
              alarmManager.cancel(pendingIntent);
          } else {
              String eventId = journalItem.type;
              String uniqueId = journalItem.uniqueId;
              String workKey = DelayedEventHelper.buildUniqueKey(eventId, uniqueId);

              Context context2 = OtmlApplication.getContext();
              AppWorkManager workManager = AppWorkManager.getInstance(context2);
              workManager.cancelUniqueWork(workKey);
          }

          long newTriggerTime = journalItem.triggerTime + (delaySeconds * 1000L);
          journalItem.triggerTime = newTriggerTime;
          boolean accurateValue = accurate;
          journalItem.accurate = accurateValue;

          // delay records the added time in accurate mode, but the time remaining otherwise.
          boolean isAccurate = accurate;
          if (isAccurate) {
              long accurateDelay = delaySeconds * 1000L;
              journalItem.delay = accurateDelay;
          } else {
              long delayCalc2 = newTriggerTime - System.currentTimeMillis();
              journalItem.delay = delayCalc2;

              String logType = journalItem.type;
              String logUniqueId = journalItem.uniqueId;
              DelayedEventHelper.buildUniqueKey(logType, logUniqueId);
          }

          boolean isAccurateWorker = accurate;
          long workerDelay = journalItem.triggerTime - System.currentTimeMillis();

          String workerUniqueId = journalItem.uniqueId;
          String workerType = journalItem.type;
          int workerTriggerIdInt = journalItem.broadcastId;
          long workerTriggerTime = newTriggerTime;
          long workerDelayVal = workerDelay;

          Bundle workerData = TimedTriggerWorker.createInputData(workerTriggerIdInt, workerTriggerTime, workerDelayVal, workerUniqueId, workerType);

          // The intent and broadcast id are reused, so a later cancel or register still matches
          // this schedule.
          if (isAccurateWorker) {
              DelayedEventHelper.scheduleAlarm(newTriggerTime, journalItem.intent, journalItem.broadcastId);
          } else {
              TypeWorker typeWorker = TypeWorker.timedTrigger;
              DelayedEventHelper.enqueueWorker(workerData, typeWorker);
          }

          journal.put(journalItem);

          // The payload joins type and unique id directly.
          String postponedEventType = "otml_app_timed_trigger_posponed_" + journalItem.type;
          String postponedEventData = journalItem.type + journalItem.uniqueId;

          OtmlEventHub.instance.sendEvent(postponedEventType, postponedEventData);
          return;
      }

      // A pending short-delay trigger is registered again with its remaining time plus the delay:
      // over 2 s it moves to the journal, otherwise it replaces the pending one in memory.
      float maxAllowedDelay = 2.0f;
      if (pendingTrigger != null && delaySeconds + pendingTrigger.delaySeconds > maxAllowedDelay) {
          // The remaining time is rounded up to whole seconds before the delay is added. Due in
          // 1200 ms with a delay of 3 gives (1200 + 999) / 1000 = 2, so "5"; a due time already
          // past rounds toward zero. Removing the map entry first means the still-queued handler
          // message finds nothing.
          String newDelay = String.valueOf((pendingTrigger.dueMillis - System.currentTimeMillis() + 999L) / 1000L + delaySeconds);
          pendingTriggers.remove(key);
          // false suppresses a second registered event.
          register(retrigger(pendingTrigger, newDelay), false);
          return;
      }

      // Reached when the combined delay is at most 2 s. The new register call puts a
      // PendingTrigger with a later due time under the same key, so the handler skips the earlier
      // message.
      if (pendingTrigger != null && pendingTriggers.containsKey(key)) {
          String newDelay = String.valueOf((pendingTrigger.dueMillis - System.currentTimeMillis() + 999L) / 1000L + delaySeconds);
          PendingTrigger stored = (PendingTrigger) pendingTriggers.get(key);
          pendingTriggers.remove(stored.type + stored.uniqueId);
          register(retrigger(stored, newDelay), false);
          return;
      }

      String notFoundEvent = "otml_app_timed_trigger_not_found";
      OtmlEventHub.instance.sendEvent(notFoundEvent, key);
  }

  /**
   * Registers a trigger from action parameters; the register flag only decides whether the
   * registered event is sent. delay is in whole seconds, negative values are clamped to 0, and a
   * non-numeric value throws NumberFormatException. Type and unique id default to empty strings.
   */
  public final void register(Bundle bundle, boolean register) {
      // Get "accurate" preference, defaulting to "true"
      String accurateDefault = String.valueOf(true);
      String accurateString = b0_2.l("accurate", accurateDefault, bundle);
      boolean isAccurate = Boolean.parseBoolean(accurateString);

      // Get "delay" from bundle and remove it
      String delayDefault = "0";
      String delayString = h0_2.x("delay", delayDefault, bundle);
      // Removed so delay is not among the trigger intent's extras.
      bundle.remove("delay");
      long delaySeconds = Long.parseLong(delayString);
      delaySeconds = Math.max(delaySeconds, (long) 0);

      // Get "timed_trigger_type" and "timed_trigger_unique_id" from bundle
      String typeDefault = "";
      String uniqueIdDefault = "";
      String type = h0_2.x("timed_trigger_type", typeDefault, bundle);
      String uniqueId = h0_2.x("timed_trigger_unique_id", uniqueIdDefault, bundle);

      // Handle "param_return_list" - store params if list is non-null
      String returnList = bundle.getString("param_return_list");
      // The listed bundle values are saved under the type/unique-id key in the "timed_triggers"
      // category, and NavigationManager tracks that key.
      String[] paramKeys = StringUtils.split(returnList, ';', false);
      if (paramKeys != null) {
          String registrationKey = KeyBuilder.build(type, uniqueId);
          Bundle paramBundle = new Bundle();
          int index = 0;
          int length = paramKeys.length;
          while (index < length) {
              String key = paramKeys[index];
              String value = bundle.getString(key);
              paramBundle.putString(key, value);
              index++;
          }

          NavigationManager navigationManager = NavigationManager.getInstance();
          navigationManager.trackKey(registrationKey);
          SaveDispatcher.store(registrationKey, "timed_triggers", paramBundle);
      }

      String eventSuffix = androidx.coordinatorlayout.widget.Concat.of("otml_app_timed_trigger_registered_", type);
      String eventKey = KeyBuilder.build(type, uniqueId);

      // A zero delay sends the registered event first, then fires at once.
      if (delaySeconds == 0L) {
          // Immediate fire path
          if (register) {
              OtmlEventHub.instance.sendEvent(eventSuffix, eventKey);
          }
          logFiredFallback(type, uniqueId);
      } else {
          // After clamping, this means a delay of 1 or 2 seconds.
          boolean shortDelay = delaySeconds > 0L && delaySeconds <= 2.0f;
          if (shortDelay) {
              // Handler-based path for short delays
              long triggerTime = System.currentTimeMillis() + (delaySeconds * 1000L);
              String triggerTypeDefault = "";
              String triggerUniqueIdDefault = "";
              // Type and unique id are read again, falling back to the "type" and "unique_id"
              // entries when empty, so the in-memory key can differ from eventKey.
              String triggerType = h0_2.x("timed_trigger_type", triggerTypeDefault, bundle);
              String triggerUniqueId = h0_2.x("timed_trigger_unique_id", triggerUniqueIdDefault, bundle);

              // Fallback for "type"/"unique_id" if empty
              if (triggerType.isEmpty()) {
                  String typeFallbackDefault = "";
                  triggerType = b0_2.l("type", typeFallbackDefault, bundle);
              }
              if (triggerUniqueId.isEmpty()) {
                  String uniqueIdFallbackDefault = "";
                  triggerUniqueId = b0_2.l("unique_id", uniqueIdFallbackDefault, bundle);
              }

              // Create PendingTrigger
              PendingTrigger pendingTrigger = new PendingTrigger(delaySeconds, triggerTime, triggerType, triggerUniqueId);

              // Send message via handler
              TimedTriggerHandler triggerHandler = this.handler;
              int messageWhat = 9345;
              Message message = triggerHandler.obtainMessage(messageWhat, pendingTrigger);
              // Stored before the message is sent, so handleMessage finds the entry. Registering
              // again under the same key overwrites it, and the earlier message is skipped because
              // its due time differs.
              this.pendingTriggers.put(pendingTrigger.key, pendingTrigger);

              long delayMillis = delaySeconds * 1000L;
              triggerHandler.sendMessageDelayed(message, delayMillis);

              if (register) {
                  OtmlEventHub.instance.sendEvent(eventSuffix, eventKey);
              }
          } else {
              // Worker/alarm path for long delays
              String bootPermission = "android.permission.RECEIVE_BOOT_COMPLETED";
              h0_2.O(bootPermission);

              int currentBroadcastId = 1;
              String storageKey = "_ln_13bk8fh1ba7f";
              // The counter supplies this trigger's broadcast id and wraps like the notification
              // id: a stored 2147483646 is used, and 0 is saved.
              int nextBroadcastId = SecureStorage.getInt(currentBroadcastId, storageKey);
              long incrementedId = (nextBroadcastId + 1) % 2147483647L;
              SecureStorage.putInt((int) incrementedId, storageKey);

              // A trigger registered again takes the place of the earlier one, whose alarm or work
              // is cancelled as postpone does.
              TimedTriggerJournalItem previous = (TimedTriggerJournalItem) this.journal.get(eventKey);
              if (previous != null && previous.accurate) {
                  AlarmManager alarmManager = (AlarmManager) OtmlApplication.getContext().getSystemService("alarm");
                  alarmManager.cancel(DelayedEventHelper.createPendingIntent(previous.broadcastId, previous.intent));
              } else if (previous != null) {
                  AppWorkManager.getInstance(OtmlApplication.getContext()).cancelUniqueWork(DelayedEventHelper.buildUniqueKey(type, uniqueId));
              }

              TimedTriggerJournalItem item = new TimedTriggerJournalItem(type, uniqueId);

              Context context = OtmlApplication.getContext();
              Intent intent = new Intent(context, DelayedEventReceiver.class);
              // op "t" marks a timed trigger; NotificationScheduler writes "n".
              intent.putExtra("op", "t");
              intent.putExtra("timed_trigger_type", type);
              intent.putExtra("timed_trigger_unique_id", uniqueId);
              intent.putExtras(bundle);

              long nowMillis = System.currentTimeMillis();
              long delayMillis = delaySeconds * 1000L;
              long triggerTime = nowMillis + delayMillis;

              // Trigger time, intent and broadcast id are kept so postpone or a later register can
              // cancel and rebuild this schedule.
              item.triggerTime = triggerTime;
              item.intent = intent;
              item.broadcastId = nextBroadcastId;
              item.delay = delayMillis;
              item.accurate = isAccurate;

              if (isAccurate) {
                  DelayedEventHelper.scheduleAlarm(triggerTime, intent, nextBroadcastId);
              } else {
                  Bundle workerBundle = TimedTriggerWorker.createInputData(nextBroadcastId, triggerTime, delayMillis, uniqueId, type);
                  DelayedEventHelper.enqueueWorker(workerBundle, TypeWorker.timedTrigger);
              }

              this.journal.put(item);

              if (register) {
                  OtmlEventHub.instance.sendEvent(eventSuffix, eventKey);
              }
          }
      }
  }

  /**
   * Builds the minimal bundle used to re-register a short-delay trigger: only type, unique id and
   * the new delay in seconds. It carries no accurate or return-list entries.
   */
  private static Bundle retrigger(PendingTrigger trigger, String delay) {
      Bundle bundle = new Bundle();
      bundle.putString("timed_trigger_type", trigger.type);
      bundle.putString("timed_trigger_unique_id", trigger.uniqueId);
      bundle.putString("delay", delay);
      return bundle;
  }

  /** Fires the journaled triggers that fell due while the app was away. */
  public final void dispatchPending() {
      fireDueTriggers();
  }

  /**
   * The flag passes straight through and decides only whether the registered event is sent.
   */
  public final void schedule(Bundle bundle, boolean register) {
      register(bundle, register);
  }

}
