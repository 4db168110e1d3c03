package androidx.appcompat.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The default channel of local notifications.
 */
public final class DefaultNotificationChannel {

    public static NotificationChannel create() {
        // NotificationChannel needs API 26. The id must match the one notifications are posted
        // with.
        return new NotificationChannel("othf_default", "Notifiche", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
