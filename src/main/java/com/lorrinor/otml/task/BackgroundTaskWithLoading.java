/*
 * Wraps AsyncTask with an optional loading object. onPreExecute shows it through startLoading,
 * schedules session expiry and calls the onPreExecute_ hook. doInBackground runs doWork and stores
 * any exception instead of throwing it. onPostExecute or onCancelled then dismisses the loading
 * object and routes to onCompletion, onException or onCancelled_. While a task runs, attach and
 * detach move the loading object between contexts. Subclasses override only the underscore hooks
 * and doWork, since the AsyncTask callbacks are final.
 */
package com.lorrinor.otml.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;


import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public abstract class BackgroundTaskWithLoading<Params, Result, LoadingObj>
        extends AsyncTask<Params, Void, Result> {

    /**
     * Held weakly so a running task does not keep a context alive.
     */
    private WeakReference<Context> context;

    private LoadingObj loadingObj;

    /**
     * True only while doWork executes on the worker thread. It is atomic because attach and detach
     * read it from the main thread.
     */
    private AtomicBoolean running;

    /**
     * Set on the worker thread and read and cleared in onPostExecute on the main thread.
     */
    private Exception exception;

    private Object id;

    protected boolean isCancelable;

    public BackgroundTaskWithLoading() {
        this(false);
    }

    public BackgroundTaskWithLoading(boolean isCancelable) {
        running = new AtomicBoolean(false);
        context = new WeakReference<Context>(null);
        this.isCancelable = isCancelable;
    }

    public final void attach(Context context) {
        this.context = new WeakReference<Context>(context);
        // If work is already in progress, a new loading object is shown in the newly attached
        // context.
        if (running.get()) {
            this.loadingObj = startLoading();
        }
    }

    public final void detach() {
        if (running.get()) {
            stopLoading(loadingObj);
            loadingObj = null;
        }
        context = null;
    }

    @TargetApi(11)
    public void start() {
        // Uses the thread pool so several tasks can run in parallel rather than through
        // AsyncTask's serial default executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final Context getContext() {
        return context.get();
    }

    public LoadingObj startLoading() {
        return null;
    }

    public void stopLoading(LoadingObj obj) {
    }

    @Override
    public final Result doInBackground(Params... params) {
        try {
            running.set(true);
            // Exactly one parameter is passed to doWork. No parameters or several give
            // doWork(null), for example execute() with no arguments.
            if (params == null || params.length != 1) {
                return doWork(null);
            } else {
                return doWork(params[0]);
            }
        } catch (Exception e) {
            exception = e;
            return null;
        } finally {
            // Clears the flag even when doWork throws.
            running.set(false);
        }
    }

    public abstract Result doWork(Params params)
            throws IOException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException;

    @Override
    public final void onCancelled() {
        stopLoading(loadingObj);
        loadingObj = null;
        onCancelled_();
    }

    public void onCancelled_() {
    }

    @Override
    public final void onPostExecute(Result data) {
        stopLoading(loadingObj);
        loadingObj = null;
        if (exception != null) {
            onException(exception);
            exception = null;
        } else {
            try {
                onCompletion(data);
            } catch (Exception e) {
                onException(e);
            }
        }
    }

    public void onException(Exception e) {
    }

    public void onCompletion(Result data) throws MtBrokenException,
            IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
    }

    public final boolean isRunning() {
        return running.get();
    }

    @Override
    public final void onPreExecute() {
        loadingObj = startLoading();

        OtmlApplication.getOtmlSessionTimeoutManager()
        .scheduleExpiry();

        onPreExecute_();
    }

    public void onPreExecute_() {
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }

}
