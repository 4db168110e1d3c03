package androidx.appcompat.view;

import android.app.NotificationChannel;

/**
 * Turns the lights of a notification channel on (their colour is set by the caller).
 */
public final class k_2 {

    public static void d(NotificationChannel channel) {
        channel.enableLights(true);
    }
}
