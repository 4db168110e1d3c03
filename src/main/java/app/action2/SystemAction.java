/*
 * Runs system-level actions picked by kind: pop the current screen, run a delayed callback after
 * 300 ms, copy data through SaveDispatcher, cancel a timed trigger, or open this app's settings
 * page. The cancel branch clears the trigger from both the in-memory pending map and the persisted
 * journal of DelayedEventHolder. It then cancels the trigger's scheduled work or alarm and posts
 * an event saying whether anything was found.
 */
package app.action2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.save.SaveDispatcher;
import app.trace.TraceEvent;

import work.AppWorkManager;
import app.map.overlay.JournalStore;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.delayedevent.DelayedEventHelper;
import com.lorrinor.otml.core.delayedevent.DelayedEventHolder;
import com.lorrinor.otml.core.delayedevent.PendingTrigger;
import com.lorrinor.otml.core.delayedevent.TimedTriggerJournalItem;
import com.lorrinor.otml.core.delayedevent.TimedTriggerScheduler;

import java.util.HashMap;

/**
 * Ações de sistema: voltar tela, ação adiada, gravação, remoção de gatilhos temporizados e ajustes do app.
 */
public final class SystemAction extends ActionCommand {

    /**
     * Chooses the perform branch; it is fixed per instance.
     */
    public final int kind;

    public SystemAction(String url, int kind) {
        super(url);
        this.kind = kind;
    }

    @Override
    public final boolean perform(OtmlParameterResolver resolver, String code, String toolbar, Bundle otmlToolbar, OtmlAction result, TraceEvent boardcartCategorias) {
        switch (kind) {
            case 0:
                NavigationManager.popActivity(null, true);
                return true;
            case 1:
                // new Handler() binds to the calling thread's looper, so perform must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new androidx.core.app.j_2(4, resolver, toolbar), 300L);
                break;
            case 2:
                // This uses the same dispatcher as PermissionAction's kind 0, but with the
                // sourceCopier strategy.
                SaveDispatcher.dispatch(resolver, toolbar, otmlToolbar, result, SaveDispatcher.sourceCopier);
                break;
            case 3: {
                TimedTriggerScheduler manager = DelayedEventHolder.instance;
                JournalStore timedJournal = manager.journal;
                HashMap<String, PendingTrigger> timedPending = manager.pendingTriggers;
                PendingTrigger pt = null;
                // toolbar is the trigger key. A pending trigger found here is dropped from memory
                // and counts as cancelled.
                if (timedPending.containsKey(toolbar)) {
                    pt = timedPending.get(toolbar);
                    timedPending.remove(pt.key);
                }
                boolean result_Cancelar = false;
                String triggerSignature = "", uniqueId = "";
                if (pt != null) {
                    result_Cancelar = true;
                    triggerSignature = pt.type;
                    uniqueId = pt.uniqueId;
                }
                // The journal is checked even when a pending trigger was found. When an item is
                // present, its type and uniqueId override those of the pending trigger, and it is
                // removed and persisted.
                TimedTriggerJournalItem item = (TimedTriggerJournalItem) timedJournal.get(toolbar);
                if (item != null) {
                    triggerSignature = item.type;
                    uniqueId = item.uniqueId;
                    timedJournal.items.remove(toolbar);
                    timedJournal.persist();
                }
                // Only a journaled trigger with no in-memory entry has its scheduled job
                // cancelled. Inexact ones are cancelled through AppWorkManager by a key built from
                // type and uniqueId. Exact ones are cancelled through AlarmManager, which matches
                // only a PendingIntent equal to the one that was scheduled.
                if (!result_Cancelar && item != null) {
                    if (!item.accurate) {
                        String workName = DelayedEventHelper.buildUniqueKey(triggerSignature, uniqueId);
                        AppWorkManager.get(OtmlApplication.getContext()).cancel(workName);
                    } else {
                        Intent timedIntent = item.intent;
                        PendingIntent pendingIntent = DelayedEventHelper.createPendingIntent(item.broadcastId, timedIntent);
                        AlarmManager am = (AlarmManager) OtmlApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                        am.cancel(pendingIntent);
                    }
                    result_Cancelar = true;
                }
                // A found trigger posts otml_timed_trigger_removed_ plus its type, with type and
                // uniqueId joined as the payload, so type "sync" and id "7" give payload "sync7".
                // Otherwise not_found carries the requested key.
                if (result_Cancelar) {
                    OtmlEventHub.instance.post("otml_timed_trigger_removed_" + triggerSignature, triggerSignature + uniqueId);
                } else {
                    OtmlEventHub.instance.post("otml_timed_trigger_not_found", toolbar);
                }
                return true;
            }

            default:
                try {
                    // If no activity can handle the settings request, the action does nothing.
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.setData(Uri.parse("package:" + resolver.activity.getPackageName()));
                    resolver.activity.startActivity(settingsIntent);
                } catch (ActivityNotFoundException ignore) {
                }
                return true;
        }
        return true;
    }
}
