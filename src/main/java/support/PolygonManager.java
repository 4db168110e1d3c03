package support;

import com.lorrinor.otml.util.PermissionResultDelegate;
import com.lorrinor.otml.util.TriggerListener;

import java.util.ArrayList;

/**
 * A pending permission request: the Android permissions asked for and the listener that gets the
 * otml_permission_did_* trigger.
 */
public final class PolygonManager implements PermissionResultDelegate {
    public final TriggerListener triggerListener;
    public final ArrayList<String> permissions;

    public PolygonManager(TriggerListener triggerListener, ArrayList<String> permissions) {
        this.triggerListener = triggerListener;
        // The list is kept, not copied, so later changes to it are seen.
        this.permissions = permissions;
    }
}
