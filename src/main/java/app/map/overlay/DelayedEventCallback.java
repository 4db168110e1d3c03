/*
 * Handles the scheduler's handler messages by walking every pending marker task in the scheduler's
 * shared map, which is keyed by MarkerImpl. For each one it clears the cached position and writes
 * a position either to the live map marker or, before that exists, to its pending options. It
 * sends itself another empty message while tasks remain, so processing repeats until the map is
 * empty. The JournalStore map constructor wires this callback to the scheduler's Handler, and
 * CacheHolder's drag callbacks remove entries from the same map.
 */
package app.map.overlay;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.fragment.app.MarkerTaskScheduler;

import com.google.android.gms.maps.model.Marker;

import markers.MarkerRecord;

import java.util.HashMap;
import java.util.Iterator;

import token.MobileTokenService;

public final class DelayedEventCallback implements Handler.Callback
{
    public final MarkerTaskScheduler scheduler;

    public DelayedEventCallback(final MarkerTaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final boolean handleMessage(Message message) {
        final long uptimeMillis = SystemClock.uptimeMillis();
        final MarkerTaskScheduler scheduler = this.scheduler;
        // This map is shared with CacheHolder's drag callbacks, which remove entries between runs.
        final HashMap tasks = ((HashMap)scheduler.b);
        final Iterator iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            final MarkerImpl markerImpl = (MarkerImpl) iterator.next();
            ((MarkerTask)tasks.get(markerImpl)).getClass();
            if (uptimeMillis <= 0L) {
                // Clearing the cache makes the next getPosition read back from the marker or
                // options.
                markerImpl.position = null;
                final MarkerRecord holder = markerImpl.holder;
                final Marker marker = holder.marker;
                // Before the marker is added to the map, changes go into its options and apply
                // when it is created.
                if (marker != null) {
                    marker.setPosition(null);
                }
                else {
                    holder.options.position(null);
                }
                final MobileTokenService tokenService = (MobileTokenService) markerImpl.manager.itemClass;
                tokenService.getClass();
                continue;
            }
            if (uptimeMillis < 0L) {
                throw null;
            }
            markerImpl.position = null;
            final MarkerRecord holder2 = markerImpl.holder;
            final Marker marker2 = holder2.marker;
            if (marker2 != null) {
                marker2.setPosition(null);
            }
            else {
                holder2.options.position(null);
            }
            final MobileTokenService tokenService2 = (MobileTokenService) markerImpl.manager.itemClass;
            tokenService2.getClass();
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // loop.
            iterator.remove();
        }
        // Re-posts to the same handler only while entries are left.
        if (tasks.size() > 0) {
            ((Handler)scheduler.a).sendEmptyMessage(0);
        }
        return true;
    }
}
