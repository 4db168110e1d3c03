/*
 * Downloads files on an IntentService worker thread. downloadFile packs the HTTP method, URL,
 * target file name, trigger names and two parameter bundles into intent extras, and starts the
 * service, keeping the calling activity in a static weak reference. onHandleIntent reads those
 * extras back, builds a GET or POST through buildRequest, runs it with the shared client and
 * streams the body into a file under the public Downloads directory. Start, progress, completion
 * and failure are reported by runnables posted to a Handler, so the post* hooks run off the worker
 * thread.
 */
package com.lorrinor.otml.downloadmanager;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import androidx.activity.h0_2;
import androidx.core.app.j_2;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;

import app.download.CompleteRunnable;
import app.download.FailureRunnable;
import app.download.ProgressRunnable;

import app.http.AppConstants;
import app.http.HttpGetRequest;
import app.http.HttpPostRequest;
import app.http.SharedHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class DownloadManagerPreHoneycombImpl extends IntentService {
    /**
     * Extra keys that downloadFile writes and onHandleIntent and the failure hook read back, so
     * renaming one must change both sides.
     */
    private static final String DELEGATE = "delegate";
    private static final String FILENAME = "filename";
    private static final String URL = "url";
    private static final String HTTP_TYPE = "http_type";
    private static final String COMPLETE_TRIGGER = "complete_trigger";
    private static final String FAIL_TRIGGER = "failure_trigger";
    private static final String PARAMS = "params";
    private static final String PARAMSCALLBACK = "paramscallback";
    /**
     * Static so the static downloadFile can pass the activity along. Weak so a queued download
     * does not keep a finished activity alive. getActivity returns null once it is cleared or
     * collected.
     */
    private static WeakReference<Activity> activity;
    private Bundle paramsCallBack;
    /**
     * The intent being handled on the worker thread.
     */
    private Intent request;
    /**
     * Created when the service is constructed, so posted runnables run on that thread's looper and
     * not on the onHandleIntent worker.
     */
    private Handler handler = new Handler();

    public DownloadManagerPreHoneycombImpl() {
        super("DownloadService");
    }

    /**
     * Each call queues one intent, and IntentService handles them one at a time, in order. A later
     * call replaces the static activity for downloads still waiting in the queue.
     */
    public static void downloadFile(OtmlActivity act, String httpType, String url, String filename, String delegate, String onComplete, String onFailure, Bundle downloadParams, Bundle paramsCallBack) {
        DownloadManagerPreHoneycombImpl.activity = new WeakReference<Activity>(act);
        // The service class comes from OtmlApplication, so a subclass that overrides the post*
        // hooks can be started instead.
        Intent intent = new Intent(act, OtmlApplication.getDownloadManagerPreHoneycombImplClass());
        intent.putExtra(HTTP_TYPE, httpType);
        intent.putExtra(URL, url);
        intent.putExtra(FILENAME, filename);
        intent.putExtra(DELEGATE, delegate);
        intent.putExtra(COMPLETE_TRIGGER, onComplete);
        intent.putExtra(FAIL_TRIGGER, onFailure);
        intent.putExtra(PARAMS, downloadParams);
        intent.putExtra(PARAMSCALLBACK, paramsCallBack);
        intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID", act.getOtmlActivityId());
        act.startService(intent);
    }

    public HttpUriRequest buildRequest(String httpType, String url, Bundle downloadParams) throws UnsupportedEncodingException {
        if ("post".equals(httpType)) {
            HttpPost req = new HttpPostRequest(url);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(downloadParams.size());
            for (String key : downloadParams.keySet()) {
                String value = h0_2.x(key, "", downloadParams);
                nameValuePairs.add(new BasicNameValuePair(key, value));
            }
            UrlEncodedFormEntity entity;
            // The declared UnsupportedEncodingException comes from this UTF-8 form entity.
            entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            req.setEntity(entity);
            return req;
        } else {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (String key : downloadParams.keySet()) {
                uriBuilder.appendQueryParameter(key, h0_2.x(key, "", downloadParams));
            }
            HttpUriRequest req = new HttpGetRequest(uriBuilder.build().toString());
            return req;
        }
    }

    /**
     * Empty hooks for subclasses to override. They are invoked from runnables posted to the
     * handler.
     */
    public void postDownloadComplete(File f, long bytes, Bundle downloadParams, Bundle paramsCallBack) {
    }

    public void postDownloadStart(File f) {
    }

    public void postProgress(File f, long downloadedSoFar, long totalSize, double percentage) {
    }

    public void postDownloadFailed(String url, String filename, Exception e, Bundle extra) {
        // the failure trigger of the download that failed, on its delegate: extra holds that
        // download's intent extras
        androidx.biometric.s0_2.n(extra, extra.getString(FAIL_TRIGGER));
    }

    /**
     * Read once per download. Returning false skips the per-chunk progress posts.
     */
    public boolean shouldPostProgress() {
        return true;
    }

    public Activity getActivity() {
        Activity act = activity != null ? activity.get() : null;
        return act;
    }


    public Bundle getParamsCallBack() {
        return paramsCallBack;
    }

    public void setParamsCallBack(Bundle paramsCallBack) {
        this.paramsCallBack = paramsCallBack;
    }

    public static Bundle peekParamsCallBack(DownloadManagerPreHoneycombImpl service) {
        return service.getParamsCallBack();
    }

    @Override
    public void onDestroy() {
        // Drops the shared activity when the service stops after its queue drains.
        super.onDestroy();
        if (activity != null) {
            activity.clear();
        }
        activity = null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        request = intent;
        // The failure report receives this resolved URL, not the raw extra.
        String url = AppConstants.resolveUrl(intent.getStringExtra(URL));
        String filename = intent.getStringExtra(FILENAME);
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String httpType = intent.getStringExtra(HTTP_TYPE);
            // The output file is downloadDir joined with whatever name h0_2.j returns for the
            // requested filename.
            String resolvedFilename = h0_2.j(downloadDir, filename);
            Bundle downloadParams = intent.getBundleExtra(PARAMS);
            Bundle paramsCallBack = intent.getBundleExtra(PARAMSCALLBACK);
            boolean postProgress = shouldPostProgress();
            File outputFile = new File(downloadDir, resolvedFilename);
            // Posted before the request is sent, so the start notice fires even when the request
            // then fails.
            handler.post(new j_2(this, outputFile, 2, false));
            HttpUriRequest req = buildRequest(httpType, url, downloadParams);
            HttpResponse res = ((DefaultHttpClient) SharedHttpClient.getInstance()).execute(req);
            StatusLine status = res.getStatusLine();
            HttpEntity entity = res.getEntity();
            try {
                long contentLength = entity.getContentLength();
                // The double copy makes total / contentLengthStatic a fraction rather than integer
                // division: 1024 of 4096 bytes gives 0.25, not 0.
                double contentLengthStatic = (double) entity.getContentLength();
                // Any status other than 200, including other 2xx codes, goes to the failure path
                // before anything is written to the file.
                if (status.getStatusCode() != 200) { // 200 = OK
                    throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
                }
                InputStream is = new BufferedInputStream(res.getEntity().getContent());
                OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile));
                // Each read returns up to 2048 bytes and posts one progress runnable, so a 1 MiB
                // body posts at least 512 of them.
                byte[] data = new byte[2048];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    total += count;
                    os.write(data, 0, count);
                    if (postProgress) {
                        handler.post(new ProgressRunnable(this, outputFile, total, contentLength, total / contentLengthStatic));
                    }
                }
                os.close();
                is.close();
                final long contentLength2 = contentLength;
                // The intent is passed so the completion runnable can read its extras.
                // paramsCallBack here is the local from the intent, not the field.
                handler.post(new CompleteRunnable(this, intent, outputFile, contentLength2, paramsCallBack));
            } catch (Exception e) {
                // Aborting releases the connection before the exception reaches the outer catch.
                req.abort();
                throw e;
            } finally {
                // Consuming the entity in finally frees the shared client's connection for the
                // next queued download on both paths. Errors here are swallowed so they cannot
                // replace the real outcome.
                if (entity != null) {
                    try {
                        entity.consumeContent();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            // Every exception above ends here. The filename is the requested one, not the resolved
            // one, and the extras let postDownloadFailed find the failure trigger.
            handler.post(new FailureRunnable(this, url, filename, e, intent.getExtras()));
        }
    }
}
