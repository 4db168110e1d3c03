package androidx.appcompat.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The default channel of local notifications.
 */
public final class f1_2 {

    public static NotificationChannel a() {
        return new NotificationChannel("othf_default", "Notifiche", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
