package androidx.recyclerview.widget;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the system plays animators: the animator duration scale is not set to off.
 */
public final class AnimatorSettings {

    private AnimatorSettings() {
    }

    public static boolean areAnimatorsEnabled(Context context) {
        // A missing setting reads as 1.0, so animators count as enabled unless the scale is
        // exactly 0.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }
}
