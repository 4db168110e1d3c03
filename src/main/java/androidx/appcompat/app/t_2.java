package androidx.appcompat.app;

import app.map.BitmapDiskCache;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.component.MapComponent;
import com.lorrinor.otml.component.list.OtmlListComponent;

import java.util.ArrayList;

import manifest.ManifestUpdater;
import manifest.UpdateListener;

/**
 * Posted tasks, one per kind: 1 ends the session when the inactivity time runs out, 2 reloads a
 * map's objects, 4 follows a list's new adapter, 5 tells the updater's listeners that a cancelled
 * update is over.
 */
public final class t_2 implements Runnable {

    public final Object target;
    public final int kind;

    public t_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // target must be a BitmapDiskCache for kind 1.
            case 1: {
                BitmapDiskCache session = (BitmapDiskCache) target;
                // The cast fails if activityOrDir holds anything other than an
                // OtmlDefaultActivity; null passes and makes this task do nothing.
                OtmlDefaultActivity activity = (OtmlDefaultActivity) session.activityOrDir;
                // The task is removed while no activity is resumed, so one is there to restart.
                if (activity != null && session.isSessionActive()) {
                    OtmlApplication.onInactivityTimeoutExpired(activity);
                    // Cleared after the timeout handler has run, so a later run of this task finds
                    // the session inactive and does nothing.
                    session.clearSession();
                }
                break;
            }
            case 2:
                ((MapComponent) target).reloadMapObjects();
                break;
            case 4:
                ((OtmlListComponent) target).onAdapterSet();
                break;
            case 5: {
                ManifestUpdater updater = (ManifestUpdater) target;
                // Iterates a copy, so listeners added or removed during onComplete don't change
                // this pass.
                for (Object listener : new ArrayList<Object>(updater.listeners)) {
                    ((UpdateListener) listener).onComplete(updater.requestId);
                }
                break;
            }
            default:
                // Kind 3 and any other value have no task here; a bad kind throws when the task
                // runs, not when it is built.
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }
}
