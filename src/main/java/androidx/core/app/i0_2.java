package androidx.core.app;

/**
 * Big-text notification style; d is the expanded text.
 */
public final class i0_2 extends NotificationCompat.BigTextStyle {

    public CharSequence d;
}
