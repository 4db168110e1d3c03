/*
 * Uses a Dialog as the loading object. It is shown through showLoadingDialog with the stored title
 * and body, the cancelable flag, and a listener that cancels this task when the user dismisses the
 * dialog. Title and body can be changed before execution, because they are only read when the
 * dialog is shown.
 */
package com.lorrinor.otml.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.activity.DimensionUtils;

public abstract class LoadingTask<Params, Result> extends
        BackgroundTaskWithLoading<Params, Result, Dialog> {

    private String title;

    private String body;

    private DialogInterface.OnCancelListener onCancelListener;

    public LoadingTask(Context context) {
        this(context, true, "", "");
    }

    public LoadingTask(Context context, boolean isCancelable) {
        this(context, isCancelable, "", "");
    }

    /**
     * Title and body are string resource ids resolved here. This constructor does not call attach,
     * so getContext returns null until attach is called.
     */
    public LoadingTask(Context context, boolean isCancelable, int title, int body) {
        super(isCancelable);
        this.onCancelListener = new LoadingTaskCancelListener(this);

        Resources res = context.getResources();
        this.title = res.getString(title);
        this.body = res.getString(body);
    }

    public LoadingTask(Context context, boolean isCancelable, String title, String body) {
        super(isCancelable);
        this.onCancelListener = new LoadingTaskCancelListener(this);

        this.title = title;
        this.body = body;
        // The task is not running yet, so attach only stores the context; the dialog first appears
        // in onPreExecute.
        attach(context);
    }

    @Override
    public final Dialog startLoading() {
        return DimensionUtils.showLoadingDialog(getContext(), title, body, isCancelable,
                onCancelListener);
    }

    @Override
    public final void stopLoading(Dialog dialog) {
        // A null dialog, for example when no loading object was created, is skipped. Any exception
        // from dismiss is ignored so completion or cancellation handling continues.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
