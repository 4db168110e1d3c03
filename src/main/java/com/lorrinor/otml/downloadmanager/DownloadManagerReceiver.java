package com.lorrinor.otml.downloadmanager;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.biometric.s0_2;

import app.download.DownloadEnqueuer;
import app.download.DownloadLauncher;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

/**
 * Defines the behaviors needed to store and display the results from the {@link android.app.DownloadManager DownloadManager}.
 *
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    // Defines the methods used to handle the complete download
    public void onDownloadComplete(Context context, File f, Bundle downloadParams, Bundle paramsCallBack) {
        // Message shown to users, in Italian: "File saved to:" followed by the path.
        Toast.makeText(context, "File salvato in: " + f.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }

    /**
     * Receives the "complete download" intent from the DownloadManager and processes it.
     * @param context A context for the current process
     * @param intent The Intent object processed for the complete download
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Final, so subclasses change the outcome through onDownloadComplete, not through the
        // receiving logic.
        processHoneycombDownloadBroadcast(context, intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void processHoneycombDownloadBroadcast(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Defaults to 0 when the extra is missing; that id is then simply not found in the
                // registry.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadEnqueuer registry = DownloadLauncher.registry;
                HashMap<Long, Bundle> downloads = registry.pendingBundles;
                // Broadcasts for downloads this app did not register are ignored.
                if (!downloads.containsKey(downloadId)) {
                    return;
                }
                Bundle downloadParams = downloads.get(downloadId);
                // Removed before the status check, so a failed download is forgotten and never
                // reported.
                downloads.remove(downloadId);
                // Query the download manager for the completed download
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor downloadCursor = downloadManager.query(query);

                // Check to see if the download was successful.
                // if the download was successful, process it
                if (downloadCursor.moveToFirst()
                        && (DownloadManager.STATUS_SUCCESSFUL == downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))) {
                    // Gets the URI to the local file
                    String fileUri = downloadCursor.getString(downloadCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    File f = new File(URI.create(fileUri));
                    onDownloadComplete(context, f, downloadParams, registry.lastBundle);
                    // Runs only after the callback returns normally; an exception in the callback
                    // skips it and is swallowed below.
                    s0_2.n(downloadParams);
                }
            }
        } catch (Exception ex) {
        }
    }
}
