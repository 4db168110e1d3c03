package com.lorrinor.mp.android.resourceDownloader;

import java.util.Comparator;

/**
 * Orders waiting downloads: the higher request priority goes first, equal priorities keep their
 * order of arrival (the sort is stable).
 */
public final class PriorityComparator implements Comparator<Object> {

    @Override
    public final int compare(Object a, Object b) {
        // b is compared with a, so the higher priority sorts first. A non-DownloadTask throws
        // ClassCastException.
        return Integer.compare(((Downloader.DownloadTask) b).getPriority(), ((Downloader.DownloadTask) a).getPriority());
    }
}
