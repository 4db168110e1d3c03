/*
 * Reads SdkExtensions.getExtensionVersion for two keys: Build.VERSION_CODES.R and the literal
 * 1000000.
 */
package app.storage;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class SdkExtensions2 {

    public static int getRExtensionVersion() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static int getAdServicesExtensionVersion() {
        return SdkExtensions.getExtensionVersion(1000000);
    }
}
