package app.measurement;

import android.os.Build;

import app.storage.SdkExtensions2;

public final class WebSourcesRegistration {

    /** Throws unless the device's AdServices extension offers Web sources registration. */
    public static void checkSupported() {
        // Extension versions can only be queried from API 30, so older devices fail first.
        if (Build.VERSION.SDK_INT < 30 || SdkExtensions2.getAdServicesExtensionVersion() < 4) {
            throw new UnsupportedOperationException("Web sources registration is not supported on this device");
        }
    }
}
