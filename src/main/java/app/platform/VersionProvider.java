/*
 * One shared instance whose getVersion returns what SdkExtensions2.getAdServicesExtensionVersion
 * reports, unchanged.
 */
package app.platform;

import app.storage.SdkExtensions2;

public final class VersionProvider {
    public static final VersionProvider INSTANCE = new VersionProvider();

    public int getVersion() {
        return SdkExtensions2.getAdServicesExtensionVersion();
    }
}
