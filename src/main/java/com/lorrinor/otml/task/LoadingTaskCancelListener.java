/*
 * Cancels its task, interrupting the worker, when the loading dialog is cancelled, so the base
 * class's onCancelled path runs.
 */
package com.lorrinor.otml.task;

import android.content.DialogInterface;

public final class LoadingTaskCancelListener implements
        DialogInterface.OnCancelListener {

    public final LoadingTask task;

    public LoadingTaskCancelListener(LoadingTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }

}
