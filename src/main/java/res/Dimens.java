package res;

import it.fenlatec.R;

/**
 * Dimension ids of the notification large icon limits (from androidx.core's resources).
 */
public final class Dimens {

    /**
     * Resource ids, not sizes; read the pixels with Resources.getDimensionPixelSize.
     */
    public static final int compat_notification_large_icon_max_width = R.dimen.compat_notification_large_icon_max_width;
    public static final int compat_notification_large_icon_max_height = R.dimen.compat_notification_large_icon_max_height;
}
