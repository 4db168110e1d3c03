package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrinor.otml.gps.GpsTimerHandler;

import java.util.ArrayList;

/**
 * In-process broadcasts through LocalBroadcastManager. Sent intents are queued and delivered from
 * the main looper; flushPending delivers the queue at once, on the calling thread.
 */
public final class IntentBroadcaster {

    private static IntentBroadcaster instance;

    private final LocalBroadcastManager manager;
    private final ArrayList<Intent> pending = new ArrayList<Intent>();
    private final GpsTimerHandler handler;

    private IntentBroadcaster(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
        // any kind but 0 makes the handler call flushPending on message 1
        handler = new GpsTimerHandler(this, Looper.getMainLooper(), 1);
    }

    public static IntentBroadcaster getInstance(Context context) {
        synchronized (IntentBroadcaster.class) {
            if (instance == null) {
                // Keeps the application context, so the singleton does not hold on to an activity.
                instance = new IntentBroadcaster(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /** Queues the intent for delivery; returns true once it is queued. */
    public boolean sendBroadcast(Intent intent) {
        synchronized (pending) {
            pending.add(intent);
            // At most one message 1 is queued; that one flush delivers every intent added before
            // it runs.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
            }
        }
        // Always true, because the intent is only queued here and is delivered later.
        return true;
    }

    /** Delivers every queued intent now. */
    public void flushPending() {
        ArrayList<Intent> intents;
        synchronized (pending) {
            // Copies and clears under the lock, then delivers outside it. Other senders do not
            // wait on receivers, and intents a receiver sends go to the next flush.
            intents = new ArrayList<Intent>(pending);
            pending.clear();
            // The queue is empty now, so a scheduled message 1 would have nothing to deliver.
            handler.removeMessages(1);
        }
        for (Intent intent : intents) {
            manager.sendBroadcastSync(intent);
        }
    }

    public void executePendingBroadcasts() {
        flushPending();
    }
}
