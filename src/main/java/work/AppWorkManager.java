package work;

import android.content.Context;

import androidx.work.WorkManager;

/**
 * The app's handle on the androidx.work WorkManager.
 */
public final class AppWorkManager {

    public final WorkManager manager;

    private AppWorkManager(WorkManager manager) {
        this.manager = manager;
    }

    public static AppWorkManager getInstance(Context context) {
        return new AppWorkManager(WorkManager.getInstance(context));
    }

    public static AppWorkManager d(Context context) {
        return getInstance(context);
    }

    public static AppWorkManager get(Context context) {
        return getInstance(context);
    }

    /** Enqueues a request built by androidx.biometric.WorkRequestBuilder. */
    public void a(WorkRequest request) {
        manager.enqueue(request.request);
    }

    /** Cancels every request that carries the tag. */
    public void b(String tag) {
        manager.cancelAllWorkByTag(tag);
    }

    /**
     * Cancels the work scheduled under a key: unique work of that name and work tagged with it
     * (DelayedEventHelper.enqueueWorker tags its requests with the key).
     */
    public void cancelUniqueWork(String name) {
        manager.cancelUniqueWork(name);
        manager.cancelAllWorkByTag(name);
    }

    public void cancel(String name) {
        cancelUniqueWork(name);
    }
}
