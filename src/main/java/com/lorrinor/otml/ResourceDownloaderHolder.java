/*
 * Holds a single process-wide Downloader of VerifiableResource, built in the static initializer.
 * It is wired with the application context, ResourceStore.INSTANCE as cache and an
 * HttpResourceLoader. It also gets a pending queue ordered by PriorityComparator, empty maps for
 * running tasks and listeners, and maxConcurrent set to 2.
 */
package com.lorrinor.otml;

import android.content.Context;

import com.lorrinor.mp.android.resourceDownloader.Downloader;
import com.lorrinor.mp.android.resourceDownloader.PriorityComparator;
import com.lorrinor.otml.util.SortedQueue;
import resources.HttpResourceLoader;
import resources.ResourceStore;
import resources.VerifiableResource;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResourceDownloaderHolder {
    public static final ResourceDownloaderHolder INSTANCE;
    /**
     * Non-final, so the shared downloader can be swapped at run time by any code holding INSTANCE.
     */
    public Downloader<VerifiableResource> downloader;

    static {
        ResourceDownloaderHolder holder = new ResourceDownloaderHolder();
        PriorityComparator comparator = new PriorityComparator();
        SortedQueue pendingQueue = new SortedQueue<>();
        pendingQueue.items = new ArrayList<>();
        pendingQueue.comparator = comparator;
        // The context is read when this class is first loaded, so the first use of INSTANCE has to
        // come after OtmlApplication can supply it.
        Context context = OtmlApplication.getContext();
        ResourceStore store = ResourceStore.INSTANCE;
        HttpResourceLoader loader = new HttpResourceLoader();
        Downloader<VerifiableResource> downloader = new Downloader<>();
        downloader.runningCount = 0;
        downloader.context = context;
        downloader.cache = store;
        downloader.resourceLoader = loader;
        downloader.pendingQueue = pendingQueue;
        downloader.runningTasks = new HashMap<>();
        downloader.maxConcurrent = 2;
        downloader.listeners = new HashMap<>();
        holder.downloader = downloader;
        INSTANCE = holder;
    }
}
