package androidx.fragment.app;

import java.util.AbstractList;
import java.util.ArrayList;

import manifest.ManifestUpdater;
import manifest.UpdateListener;

/**
 * A Runnable posted to a handler; kind selects the job. Kind 2: a map is centred on a position and
 * its points of interest. Kind 3: the updater received a new manifest
 * and tells each listener which resources it downloads.
 */
public final class z1_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * Takes kind first, in the same order as j_2's three-argument constructor.
     */
    public z1_2(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // map command: show the user's position and every point of interest
                ((com.lorrinor.otml.component.MapComponent) target).centerOnPositionAndPois((android.location.Location) arg);
                return;
            case 3: {
                ManifestUpdater updater = (ManifestUpdater) target;
                // Walks a copy, so listeners may register or unregister while they are being told.
                for (UpdateListener listener : new ArrayList<UpdateListener>(updater.listeners)) {
                    // arg must be an AbstractList, or the cast fails at run time.
                    listener.onManifestLoaded(updater.requestId, (AbstractList) arg);
                }
                return;
            }
            default:
                // Kinds other than 2 and 3 throw only when run.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
