/*
 * Creates one DownloadEnqueuer with an empty pendingBundles map and exposes it as downloads,
 * instance and registry, all three the same object.
 */
package app.download;

import java.util.HashMap;

public final class DownloadLauncher {
    
    public static final DownloadEnqueuer downloads;

    static {
        DownloadEnqueuer downloadEnqueuer = new DownloadEnqueuer();
        downloadEnqueuer.pendingBundles = new HashMap();
        downloads = downloadEnqueuer;
    }

    /**
     * These initialisers come after the static block, so they run after it and see downloads
     * already set; moved above the block, they would be null.
     */
    public static final DownloadEnqueuer instance = downloads;
    public static final DownloadEnqueuer registry = downloads;
}
