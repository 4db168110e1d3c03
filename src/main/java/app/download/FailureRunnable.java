package app.download;

import android.os.Bundle;

import com.lorrinor.otml.downloadmanager.DownloadManagerPreHoneycombImpl;

/**
 * Failure report as a Runnable. It keeps the url, file name and error for later posting.
 */
public final class FailureRunnable implements Runnable {

    public final DownloadManagerPreHoneycombImpl downloadManager;
    public final String url;
    public final String fileName;
    public final Exception error;

    public FailureRunnable(DownloadManagerPreHoneycombImpl downloadManager, String url, String fileName, Exception error) {
        this.downloadManager = downloadManager;
        this.url = url;
        this.fileName = fileName;
        this.error = error;
    }

    @Override
    public final void run() {
        Exception error = this.error;
        // The callback params are read when run executes, not when the runnable is built.
        Bundle paramsCallBack = DownloadManagerPreHoneycombImpl.peekParamsCallBack(this.downloadManager);
        downloadManager.postDownloadFailed(this.url, this.fileName, error, paramsCallBack);
    }
}
