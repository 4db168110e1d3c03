/*
 * Immutable pair of an action and an optional key; ActionNotificationListener posts these on the
 * event bus with the key left null.
 */
package app.map;

import app.action2.OtmlAction;

public final class ActionEvent {
    public final String key;
    public final OtmlAction action;

    public ActionEvent(OtmlAction action) {
        this.action = action;
        this.key = null;
    }

    public ActionEvent(OtmlAction action, String key) {
        this.action = action;
        this.key = key;
    }
}
