package androidx.appcompat.widget;

import java.util.ArrayList;

import manifest.ManifestUpdater;
import manifest.UpdateListener;

/**
 * A Runnable posted to a handler; kind selects the job. Kind 2: a map centres on the user. Kind 3:
 * a collapse/expand start action
 * runs. Kind 4: the updater skipped its request, so each listener hears that the run completed
 * with no update.
 */
public final class p4_2 implements Runnable {
    public final Object target;
    public final int kind;

    public p4_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // map command: center on the user's position
                ((com.lorrinor.otml.component.MapComponent) target).centerOnMyPosition();
                return;
            case 3:
                // an animation's start action, posted to run after the current layout pass
                ((Runnable) target).run();
                return;
            case 4: {
                ManifestUpdater updater = (ManifestUpdater) target;
                // Iterates a copy, so listeners changed during onComplete don't disturb the loop.
                for (UpdateListener listener : new ArrayList<UpdateListener>(updater.listeners)) {
                    // A skipped request gets the same callback as a finished one, so listeners
                    // treat it as complete.
                    listener.onComplete(updater.requestId);
                }
                return;
            }
            default:
                // Kinds other than 2 to 4 throw when the task runs.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
