/*
 * Captures a download's file, id, byte count and percentage when it is built and, when run, passes
 * them unchanged to postProgress on DownloadManagerPreHoneycombImpl. Because the values are fixed
 * at construction, later progress does not change a report that already exists.
 */
package app.download;

import com.lorrinor.otml.downloadmanager.DownloadManagerPreHoneycombImpl;

import java.io.File;

public final class ProgressRunnable implements Runnable {

    public final DownloadManagerPreHoneycombImpl downloadManager;
    public final File file;
    public final long downloadId;
    public final long bytesSoFar;
    public final double percent;

    public ProgressRunnable(DownloadManagerPreHoneycombImpl downloadManager, File file, long downloadId, long bytesSoFar, double percent) {
        this.downloadManager = downloadManager;
        this.file = file;
        this.downloadId = downloadId;
        this.bytesSoFar = bytesSoFar;
        this.percent = percent;
    }

    @Override
    public final void run() {
        downloadManager.postProgress(this.file, this.downloadId, this.bytesSoFar, this.percent);
    }
}
