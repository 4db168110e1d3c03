package com.lorrinor.otml.task;

import android.app.Activity;

import com.jalrevel.mobiletoken.util.MtBrokenException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Shows a loading dialog around another task. It runs the inner task's doWork and forwards the
 * completion, exception, cancel and pre-execute hooks to it. Only this object is executed. The
 * inner task's own startLoading and stopLoading are never called, and the dialog shown is this
 * task's. The id and cancelable setting are read from and written to the inner task.
 */
public class LoadingWrappingTask<Params, Result> extends
        LoadingTask<Params, Result> {

    private BackgroundTaskWithLoading<Params, Result, ?> task;

    public LoadingWrappingTask(Activity context, BackgroundTaskWithLoading<Params, Result, ?> task) {
        this(context, task, true, "", "");
    }

    public LoadingWrappingTask(Activity context, BackgroundTaskWithLoading<Params, Result, ?> task,
            boolean isCancelable) {
        this(context, task, isCancelable, "", "");
    }

    public LoadingWrappingTask(Activity context, BackgroundTaskWithLoading<Params, Result, ?> task,
            boolean isCancelable, int title, int body) {
        super(context, isCancelable, title, body);
        // The inner task is never executed itself; only its methods are called from this task's
        // callbacks.
        this.task = task;
    }

    public LoadingWrappingTask(Activity context, BackgroundTaskWithLoading<Params, Result, ?> task,
            boolean isCancelable, String title, String body) {
        super(context, isCancelable, title, body);
        this.task = task;
    }

    @Override
    public Result doWork(Params params) throws IOException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException {
        return task.doWork(params);
    }

    @Override
    public Object getId() {
        // The id lives on the inner task, so a wrapped action task passes the same id to onSuccess
        // as it would unwrapped.
        return task.getId();
    }

    @Override
    public boolean isCancelable() {
        return task.isCancelable();
    }

    @Override
    public void onCancelled_() {
        task.onCancelled_();
    }

    @Override
    public void onCompletion(Result data) throws MtBrokenException,
            IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        // Runs on the main thread after this task's dialog has been dismissed.
        task.onCompletion(data);
    }

    @Override
    public void onException(Exception e) {
        task.onException(e);
    }

    @Override
    public void onPreExecute_() {
        task.onPreExecute_();
    }

    @Override
    public void setCancelable(boolean isCancelable) {
        // Only the inner task's flag changes; the dialog setting read by startLoading comes from
        // the value given to this task's constructor.
        task.setCancelable(isCancelable);
    }

    @Override
    public void setId(Object id) {
        task.setId(id);
    }

}
