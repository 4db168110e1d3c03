package app.map;

import app.action2.OtmlAction;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlNotificationListener;

import java.util.ArrayList;
import java.util.Iterator;

import text.StringUtils;

/**
 * Posts an {@link ActionEvent} for each registered action whose trigger matches a notification.
 */
public final class ActionNotificationListener implements OtmlNotificationListener {
	/**
	 * Actions whose trigger names are subscribed on the event hub; the map loader clears and
	 * refills this list.
	 */
	public final ArrayList actions = new ArrayList();

	@Override
    public final void onNotification(String notificationName, String value) {
        // Iterate a copy of the actions list. The original list may get cleared / modified
        // as a new map is loaded.
        final ArrayList snapshot = new ArrayList(this.actions);

		// Every matching action is posted, so two actions with the same trigger both fire for one
		// notification.
		for (Iterator it = snapshot.iterator(); it.hasNext();) {
			OtmlAction action = (OtmlAction) it.next();
            // The notification value is not used; only the name selects actions.
            if (StringUtils.areEqual(action.triggerName, notificationName)) {
				OtmlApplication.getEventBus().post(new ActionEvent(action));
			}
		}
	}
}
