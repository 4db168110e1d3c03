package androidx.appcompat.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.app.AlarmManagerCompat;

/**
 * Alarm helpers.
 */
public final class p1_2 {

    /** An exact wall-clock alarm that also fires in doze. */
    public static void e(AlarmManager alarmManager, long triggerAt, PendingIntent operation) {
        // RTC_WAKEUP: triggerAt is wall-clock milliseconds since the epoch, and the alarm wakes
        // the device.
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, operation);
    }

    /** Key pair spec (token keys): the digests the key may be used with. */
    public static KeyGenParameterSpec.Builder a(KeyGenParameterSpec.Builder builder) {
        // Keys built from this spec can only be used with SHA-256 or SHA-512.
        return builder.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512);
    }
}
