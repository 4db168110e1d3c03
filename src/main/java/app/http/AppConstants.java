package app.http;

import android.app.DownloadManager;

import com.lorrinor.otml.OtmlApplication;

/**
 * Addresses of the content server. Targets name it through the placeholders [baseaddr] (any case)
 * and [addr2]; the base address is OtmlApplication's endpoint, which the system property
 * fenlatec.baseAddress, when set, replaces (e.g. a local stand-in).
 */
public final class AppConstants {
    public static final String BASE_ADDRESS_SETTING = "fenlatec.baseAddress";

    /**
     * The content server address in use, refreshed on each resolveUrl.
     */
    public static String baseAddress;
    public static final String cluster;
    public static final String appId;

    static {
        // Without an application instance, cluster falls back to xhdpi and appId stays null.
        String density = "xhdpi";
        String packageName = null;
        if (OtmlApplication.getApplication() != null) {
            density = OtmlApplication.getCluster();
            packageName = OtmlApplication.getContext().getPackageName();
        }
        cluster = density;
        appId = packageName;
    }

    public static String getBaseAddress() {
        // Read again on every call, so a changed endpoint takes effect at once.
        baseAddress = OtmlApplication.getEndpointBaseURL();
        return baseAddress;
    }

    /**
     * Replaces a leading [baseaddr] with the base address and [addr2] with the secondary one (left
     * as is when there is none); other URLs are returned unchanged.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        // Case-insensitive match of the 10-character placeholder; for example, "[BaseAddr]/x"
        // gives the base address + "/x".
        if (url.regionMatches(true, 0, "[baseaddr]", 0, 10)) {
            return getBaseAddress() + url.substring(10);
        }
        // The secondary address is looked up only when an application exists; otherwise [addr2]
        // stays in the URL.
        String secondary = OtmlApplication.getApplication() != null ? OtmlApplication.getEndpoint2BaseURL() : null;
        if (secondary != null && url.regionMatches(true, 0, "[addr2]", 0, 7)) {
            return secondary + url.substring(7);
        }
        return url;
    }

    /**
     * The target as traces record it: without the server part, so "[BASEADDR]/a.htm" and the
     * resolved address both give "/a.htm". Screen names are kept.
     */
    public static String toTraceUrl(String target) {
        if (target == null) {
            return null;
        }
        if (target.regionMatches(true, 0, "[baseaddr]", 0, 10)) {
            return target.substring(10);
        }
        // Unlike in resolveUrl, [addr2] is stripped even when there is no secondary address.
        if (target.regionMatches(true, 0, "[addr2]", 0, 7)) {
            return target.substring(7);
        }
        // This call also refreshes the static baseAddress.
        String base = getBaseAddress();
        if (base != null && target.startsWith(base)) {
            return target.substring(base.length());
        }
        return target;
    }

    /**
     * Gives a system download the headers the app's own requests carry.
     */
    public static void configureRequest(DownloadManager.Request request) {
        // The APPID header is sent only when the package name is known; the cluster header is
        // always sent.
        if (appId != null) {
            request.addRequestHeader("X-APPID", appId);
        }
        request.addRequestHeader("X-MT-CLUSTER", cluster);
    }
}
