package com.lorrinor.otml.task;

import android.content.Context;
import android.os.Looper;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Loading task whose work may need a message Looper on the worker thread. doWork prepares one for
 * the current thread if none exists, then calls doWork_, which subclasses implement instead of
 * doWork. Pool threads are reused across tasks, so a thread may already have a Looper from an
 * earlier task.
 */
public abstract class LoadingTaskWithLooper<Params, Result> extends
        LoadingTask<Params, Result> {

    public LoadingTaskWithLooper(Context context) {
        super(context);
    }

    public LoadingTaskWithLooper(Context context, boolean isCancelable) {
        super(context, isCancelable);
    }

    public LoadingTaskWithLooper(Context context, boolean isCancelable, int title, int body) {
        super(context, isCancelable, title, body);
    }

    public LoadingTaskWithLooper(Context context, boolean isCancelable, String title, String body) {
        super(context, isCancelable, title, body);
    }

    @Override
    public final Result doWork(Params params)
            throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        // Looper.prepare throws if the thread already has a Looper, so it is only called when
        // myLooper returns null.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return doWork_(params);
    }

    public abstract Result doWork_(Params params)
            throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException;

}
