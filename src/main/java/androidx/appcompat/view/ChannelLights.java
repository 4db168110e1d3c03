package androidx.appcompat.view;

import android.app.NotificationChannel;

/**
 * Turns the lights of a notification channel on (their colour is set by the caller).
 */
public final class ChannelLights {

    public static void enable(NotificationChannel channel) {
        // Only switches lights on; the colour stays as the channel already has it.
        channel.enableLights(true);
    }
}
