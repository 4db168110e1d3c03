package fingerprints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * The platform fingerprint manager (API 23+) and its checks.
 */
@SuppressLint({"NewApi", "MissingPermission"})
public final class FingerprintSupport {

    public static FingerprintManager getFingerprintManager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static boolean isHardwareDetected(FingerprintManager manager) {
        return manager.isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints(FingerprintManager manager) {
        return manager.hasEnrolledFingerprints();
    }
}
