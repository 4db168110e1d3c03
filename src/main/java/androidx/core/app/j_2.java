package androidx.core.app;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;

import java.util.ArrayList;

import manifest.DownloadCallback;
import manifest.ManifestUpdater;
import manifest.ResourceDescriptor;
import manifest.UpdateListener;

/**
 * A Runnable posted to a handler; kind selects the job. Kind 1: a map selects the point of interest
 * numbered arg (flag: whether "poi_selected" fires). Kind 2: a foreground download started.
 * Kind 3: a resource of the update was stored, and each listener of the updater hears it.
 */
public final class j_2 implements Runnable {
    public final Object target;
    public final Object arg;
    public final int kind;
    public final boolean flag;

    public j_2(Object target, Object arg, int kind, boolean flag) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * Takes kind first, unlike the main constructor; flag is always false here.
     */
    public j_2(int kind, Object target, Object arg) {
        this(target, arg, kind, false);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((com.lorrinor.otml.component.MapComponent) target).selectPoi((String) arg, flag);
                return;
            case 2:
                // a foreground download has started writing its file
                ((com.lorrinor.otml.downloadmanager.DownloadManagerPreHoneycombImpl) target).postDownloadStart((java.io.File) arg);
                return;
            case 3: {
                ManifestUpdater updater = ((DownloadCallback) target).updater;
                // Walks a copy, so listeners may register or unregister while they are being told.
                for (UpdateListener listener : new ArrayList<UpdateListener>(updater.listeners)) {
                    listener.onResourceReady(updater.requestId, (ResourceDescriptor) arg);
                }
                return;
            }
            case 4: {
                // scroll_to_component_delayed: the component named by arg scrolls into view
                OtmlComponent component = ((OtmlParameterResolver) target).activity.findComponentById((String) arg);
                // A missing id gives null, and instanceof rejects it along with components that
                // are not OtmlComponent3.
                if (component instanceof OtmlComponent3) {
                    ((OtmlComponent3) component).scrollToViewInScrollView();
                }
                return;
            }
            default:
                // An unknown kind fails only when run, not when constructed.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
