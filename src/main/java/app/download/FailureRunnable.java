package app.download;

import android.os.Bundle;

import com.lorrinor.otml.downloadmanager.DownloadManagerPreHoneycombImpl;

/**
 * Failure report as a Runnable. It keeps the url, file name, error and the download's extras for
 * later posting.
 */
public final class FailureRunnable implements Runnable {

    public final DownloadManagerPreHoneycombImpl downloadManager;
    public final String url;
    public final String fileName;
    public final Exception error;
    public final Bundle extras;

    public FailureRunnable(DownloadManagerPreHoneycombImpl downloadManager, String url, String fileName, Exception error, Bundle extras) {
        this.downloadManager = downloadManager;
        this.url = url;
        this.fileName = fileName;
        this.error = error;
        this.extras = extras;
    }

    @Override
    public final void run() {
        Exception error = this.error;
        // The extras of the failed download's intent, taken when it failed, so a download that
        // the worker starts before this runs does not take its place.
        downloadManager.postDownloadFailed(this.url, this.fileName, error, this.extras);
    }
}
