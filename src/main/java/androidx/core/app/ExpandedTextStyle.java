package androidx.core.app;

/**
 * Big-text notification style; d is the expanded text.
 */
public final class ExpandedTextStyle extends NotificationCompat.BigTextStyle {

    /**
     * Copied into bigText only when SimpleNotificationBuilder.a() builds the notification.
     */
    public CharSequence d;
}
