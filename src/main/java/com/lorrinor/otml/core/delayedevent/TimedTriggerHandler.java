/*
 * Receives the delayed messages that TimedTriggerScheduler posts for short-delay triggers and
 * fires each one that is still current. Messages with any other what code are ignored, so 9345
 * must match the code register uses.
 */
package com.lorrinor.otml.core.delayedevent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrinor.otml.OtmlApplication;

import java.util.HashMap;

public final class TimedTriggerHandler extends Handler {

    public final TimedTriggerScheduler scheduler;

    public TimedTriggerHandler(TimedTriggerScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public final void handleMessage(Message message) {
        TimedTriggerScheduler scheduler = this.scheduler;
        HashMap<String, PendingTrigger> pending = scheduler.pendingTriggers;

        if (message.what != 9345) {
            return;
        }

        PendingTrigger trigger = (PendingTrigger) message.obj;
        String key = trigger.key;
        // A trigger missing from the map was moved away by postpone; one whose due time differs
        // from the stored entry was replaced by a later registration.
        if (!pending.containsKey(key)) {
            return;
        }

        // ignore messages that were superseded by a newer schedule
        PendingTrigger existing = pending.get(key);
        long triggerDue = trigger.dueMillis;
        long storedDue = existing.dueMillis;
        if (triggerDue != storedDue) {
            return;
        }

        // The entry is removed before the readiness check, so a trigger that falls due while the
        // app is not ready or is in the background is dropped without an event.
        pending.remove(key);
        String type = trigger.type;
        String uniqueId = trigger.uniqueId;

        OtmlApplication application = OtmlApplication.getApplication();
        if (application.isAppReady() && OtmlApplication.isAppForeground()) {
            TimedTriggerScheduler.logFiredFallback(type, uniqueId);
        }
    }
}
