package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Notification builder: the caller fills the fields (e title, f text, g content intent, h large
 * icon, q_3 the icon, ticker and lights) and a() builds through NotificationCompat.Builder.
 */
public final class SimpleNotificationBuilder {

    public final Context a;
    public final String channelId;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public IconCompat h;
    public ExpandedTextStyle style;
    public boolean autoCancel;
    /**
     * A template; a() reads only its when, icon, tickerText, flags and LED fields.
     */
    public final Notification q_3 = new Notification();

    public SimpleNotificationBuilder(Context context, String channelId) {
        this.a = context;
        this.channelId = channelId;
        // Defaults to construction time; a caller may set q_3.when before a().
        q_3.when = System.currentTimeMillis();
    }

    /** Limits a text to the 5120 characters a notification keeps. */
    public static CharSequence b(CharSequence text) {
        // A 6000-character text becomes its first 5120 characters; null and shorter text come back
        // unchanged.
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    /** The notification goes away when it is tapped. */
    public final void c() {
        autoCancel = true;
    }

    public final void d(ExpandedTextStyle style) {
        this.style = style;
    }

    public final Notification a() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(a, channelId)
                .setWhen(q_3.when)
                .setSmallIcon(q_3.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setTicker(q_3.tickerText)
                .setAutoCancel(autoCancel);
        // LED colour and timing are copied only when FLAG_SHOW_LIGHTS is set in q_3.flags.
        if ((q_3.flags & Notification.FLAG_SHOW_LIGHTS) != 0) {
            builder.setLights(q_3.ledARGB, q_3.ledOnMS, q_3.ledOffMS);
        }
        if (h != null) {
            builder.setLargeIcon(h.getBitmap());
        }
        if (style != null) {
            // The expanded text is applied at build time, so d may change until a() is called.
            style.bigText(style.d);
            builder.setStyle(style);
        }
        return builder.build();
    }
}
