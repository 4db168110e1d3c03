package com.lorrinor.mp.android.resourceDownloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;

import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;
import com.lorrinor.otml.util.SortedQueue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.network.CacheListener;
import resources.HttpResourceLoader;
import resources.SignedResource;

/**
 * A resource downloader retrieves resources asynchronously and notifies the callbacks registered
 * for each resource when it is available or when its download failed.
 */
public final class Downloader<T>  {

    /**
     * The map of running requests. A map is used to enable easy lookup to establish if the
     * resource is already being downloaded or waiting to be downloaded.
     */
    public HashMap runningTasks;

    /**
     * A list of registered listeners. This list is useful to fire events when requests are
     * finishing.
     */
    public HashMap listeners;

    /**
     * The number of currently running requests.
     */
    public int runningCount;

    /**
     * The maximum number of concurrent requests.
     */
    public int maxConcurrent;

    /**
     * A queue of requests to download ordered by priority. This queue stores the request when there
     * are too many concurrent requests. It is this queue that will provide the next request when a
     * request is completed.
     */
    public SortedQueue pendingQueue;

    /**
     * A cache to save the resources.
     */
    public CacheListener cache;

    /**
     * The application context which will scope this downloader.
     */
    public Context context;

    /**
     * The loader that downloads the requested resources.
     */
    public HttpResourceLoader resourceLoader;

    /**
     * Add a callback listener for a specific resource identifier.
     * @param identifier                    The resource identifier.
     * @param callback                      The callback to add.
     */
    public final void addListener (final OTMLResourceIdentifier identifier, final ResourceCallback<?> callback) {

        // Get registered listeners for this request.
        // Concurrent modification of request listeners is possible, this code is synchronized in a
        // much higher level.
        List<ResourceCallback> callbacks = (List<ResourceCallback>) listeners.get(identifier);

        // Only register non-null callbacks.
        if (callback != null) {

            // Listener lists are created lazily, so an identifier with no non-null callback never
            // gets an entry.
            if (callbacks == null) {

                // Still no other request for this resource.
                callbacks = new LinkedList<>();

                // Register the new list for this resource.
                listeners.put(identifier, callbacks);

            }

            // Avoid registering the same callback twice.
            if (!callbacks.contains(callback)) {

                // Add this callback to the queue of resources to be called when this resource is ready.
                callbacks.add(callback);

            }

        }

    }

    /**
     * A task that downloads a single requested resource.
     */
    public class DownloadTask extends AsyncTask<Void, Void, Object> {

        /**
         * The request.
         */
        private final ResourceRequest request;

        /**
         * The potential exception that was thrown during the download.
         */
        private Exception exception;

        /**
         * Creates a download request task. It will launch the download request and notify the callback.
         * @param request                       The resource being asked.
         * @param callback                      The object to notify for the end of the task.
         */
        public DownloadTask (ResourceRequest request, ResourceCallback<?> callback) {
            this.request = request;
            // Registration is locked on the listener map because callbacks are read from the
            // background download thread.
            synchronized (listeners) {

                // Register the callback for this resource.
                addListener(request.identifier, callback);

            }
        }

        /**
         * A convenience method: this method is actually called on multiple ends when the task is
         * finished.
         */
        private void onFinally () {

            // Free references.
            runningTasks.remove(getId());
            // Removing the listeners under the same identifier means callbacks added after this
            // point start a fresh list.
            synchronized (listeners) {
                listeners.remove(getId());
            }

            // Get next item to launch.
            DownloadTask download = (DownloadTask) pendingQueue.poll();
            // When a pending download exists, its slot is handed over directly, so runningCount
            // only drops when the queue is empty.
            if (download == null) {

                // No other request to launch.
                runningCount--;

            }
            else {

                // Launch the next request.
                download.start();

            }

        }

        /**
         * Aborts this download task: do not call the listeners.
         * @param identifier                    The identifier of this download.
         */
        public void abort (ResourceIdentifier identifier) {

            // Free references.
            runningTasks.remove(identifier);

            // Remove this download if pending.
            pendingQueue.remove(this);

            // Cancel if currently running.
            cancel(true);

        }

        /**
         * Gets the unique identifier of the resource being requested.
         * @return                              The resource unique identifier.
         */
        public ResourceIdentifier getId () {
            // The identifier is cast, so requests handled here must carry a ResourceIdentifier,
            // whose equals and hashCode key both maps.
            return (ResourceIdentifier) request.identifier;
        }

        /**
         * Gets the priority of this request.
         * @return                              The priority of this request.
         */
        public int getPriority () {
            return request.priority;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCancelled () {

            // Ensure the request is removed.
            onFinally();

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostExecute (Object object) {

            // A null result is treated as a failure even when no exception was recorded, in which
            // case callbacks get a null error.
            if (object == null || exception != null) {

                // Get the list of callbacks that should be notified.
                synchronized (listeners) {

                    // Notify callbacks if any.
                    List<ResourceCallback> callbacks = (List<ResourceCallback>) listeners.get(getId());
                    if (callbacks != null) {

                    	for (ResourceCallback callback : callbacks) {
                            callback.onFailure(request.identifier, exception);
                        }

                    }

                }

            }
            else {

                // A failure while caching is reported to the callbacks as a failure, and no
                // success is sent.
                try {

                    // Put in cache.
                    cache.put(getId(), object);

                    // Get the list of callbacks that should be notified.
                    synchronized (listeners) {

                        // Notify callbacks if any.
                        List<ResourceCallback> callbacks = (List<ResourceCallback>) listeners.get(getId());
                        if (callbacks != null) {

                            for (ResourceCallback callback : callbacks) {
                                callback.onSuccess(request.identifier, object);
                            }

                        }

                    }

                }
                catch (Exception ex) {

                    // Get the list of callbacks that should be notified.
                    synchronized (listeners) {

                        // Notify callbacks if any.
                        List<ResourceCallback> callbacks = (List<ResourceCallback>) listeners.get(getId());
                        if (callbacks != null) {

                        	for (ResourceCallback callback : callbacks) {
                                callback.onFailure(request.identifier, ex);
                            }

                        }

                    }

                }

            }

            // Ensure the request is removed.
            onFinally();

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreExecute () {

            synchronized (listeners) {

                // Walk the callbacks registered for this resource; they are not notified here.
                List<ResourceCallback> callbacks = (List<ResourceCallback>) listeners.get(getId());
                if (callbacks != null) {

                    for (ResourceCallback callback : callbacks) {
                    	getId();
                    }

                }

            }

        }

        /**
         * Starts this download in an asynchronous mode. This method will return as soon as possible.
         */
        @TargetApi(11)
        public void start () {

            // Start the download operation.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object doInBackground(Void... params) {
            try {
            	// The download runs on a pool thread; any exception is kept for onPostExecute,
            	// which runs on the main thread.
            	SignedResource resource = resourceLoader.download(request);

                synchronized (listeners) {

                    // Walk the callbacks registered for this resource; progress is not reported.
                    List<ResourceCallback> callbacks = (List<ResourceCallback>) listeners.get(getId());
                    if (callbacks != null) {

                        for (ResourceCallback callback : callbacks) {
                        }

                    }

                }

                // OK.
                return resource;

            }
            catch (Exception paramError) {
                exception = paramError;
                return null;
            }

        }

    }

}
