/*
 * Starts downloads through the platform DownloadManager on behalf of an OtmlActivity. enqueue
 * resolves the URL, appends the query parameters and adds the shared HTTP client's cookies as
 * headers. It then sets a MIME type and a public Downloads destination, and records a callback
 * bundle in pendingBundles under the id the system returns. download forwards its arguments to
 * enqueue unchanged.
 */
package app.download;

import text.StringUtils;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.activity.h0_2;

import app.http.AppConstants;
import app.http.SharedHttpClient;

import com.lorrinor.otml.OtmlActivity;

import java.util.HashMap;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

@TargetApi(11)
public final class DownloadEnqueuer {
    /**
     * Maps each download id, boxed as a Long, to its callback bundle. enqueue writes into it, so
     * it must be set before the first call, as DownloadLauncher does.
     */
    public HashMap pendingBundles;
    /**
     * Holds callbackParams from the latest call; it is assigned before the try, so it changes even
     * when enqueuing fails.
     */
    public Bundle lastBundle;

    public final void enqueue(OtmlActivity otmlActivity, String url, String fileName, String delegate, String completeTrigger, Bundle queryParams, Bundle callbackParams) {
        this.lastBundle = callbackParams;
        try {
            DownloadManager downloadManager = (DownloadManager) otmlActivity.getSystemService("download");
            Uri.Builder uriBuilder = Uri.parse(AppConstants.resolveUrl(url)).buildUpon();

            // Each key of queryParams becomes a query parameter, with its value obtained through
            // h0_2.x given an empty string and the bundle.
            for (String key : queryParams.keySet()) {
                String value = h0_2.x(key, "", queryParams);
                uriBuilder.appendQueryParameter(key, value);
            }

            Uri uri = uriBuilder.build();
            DownloadManager.Request request = new DownloadManager.Request(uri);
            AppConstants.configureRequest(request);

            DefaultHttpClient httpClient = (DefaultHttpClient) SharedHttpClient.getInstance();

            // Each cookie is sent as its own Cookie header of the form name=value; domain=domain.
            for (Cookie cookie : httpClient.getCookieStore().getCookies()) {
                String cookieHeader = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                request.addRequestHeader("Cookie", cookieHeader);
            }

            String extension = h0_2.E(fileName);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeTypeFromExtension = mimeTypeMap.getMimeTypeFromExtension(extension);
            // An extension with no known MIME type falls back to application/octet-stream.
            if (null == mimeTypeFromExtension) {
                mimeTypeFromExtension = "application/octet-stream";
            }

            request.setMimeType(mimeTypeFromExtension);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(1);

            Bundle callbackInfo = new Bundle();
            // The bundle carries the activity id, delegate and trigger only when both delegate and
            // completeTrigger have text; otherwise an empty bundle is still stored for the id.
            if (StringUtils.hasText(delegate) && StringUtils.hasText(completeTrigger)) {
                callbackInfo.putString("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID", otmlActivity.getOtmlActivityId());
                callbackInfo.putString("delegate", delegate);
                callbackInfo.putString("complete_trigger", completeTrigger);
            }

            long downloadId = downloadManager.enqueue(request);
            pendingBundles.put(downloadId, callbackInfo);
            
        } catch (Exception e) {
        }
    }

    public final void download(OtmlActivity otmlActivity, String url, String fileName, String delegate, String completeTrigger, Bundle queryParams, Bundle callbackParams) {
        enqueue(otmlActivity, url, fileName, delegate, completeTrigger, queryParams, callbackParams);
    }
}
