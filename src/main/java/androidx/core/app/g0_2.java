package androidx.core.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlCallbackMarker;

/**
 * The app's build properties, read from the package, and the last known device location that the
 * GPS service keeps (g, with f_3 set when a reset cleared it).
 */
public final class g0_2 implements OtmlCallbackMarker {

    /**
     * Static and shared by the whole process; p() returns null until something sets it.
     */
    public static Location g;
    public static boolean f_3;

    public static Location p() {
        return g;
    }

    /** The package version code. */
    @Override
    public int getAppBuildNumber() {
        Context context = OtmlApplication.getContext();
        try {
            // The app's own package must exist, so a NameNotFoundException becomes an
            // IllegalStateException rather than a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "dev_build_number" meta-data of the application, 0 when absent. */
    @Override
    public int getDevBuildNumber() {
        Context context = OtmlApplication.getContext();
        try {
            // Without GET_META_DATA metaData is always null; it is also null when the manifest
            // declares none.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getInt("dev_build_number", 0) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
