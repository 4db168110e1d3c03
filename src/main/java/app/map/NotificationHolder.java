package app.map;

/** Holds the listener that binds app actions to notifications.
 *
 */
public final class NotificationHolder {

    // All screens share a single instance of action <-> notification binder.
    public static final ActionNotificationListener listener = new ActionNotificationListener();
}
