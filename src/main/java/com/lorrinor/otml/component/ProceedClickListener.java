/*
 * Click listener that reopens the task's collapsable component through onStateChanged(true), which
 * starts a new load unless loaded is already set.
 */
package com.lorrinor.otml.component;

import android.view.View;

public final class ProceedClickListener implements View.OnClickListener {

    public final PostRequestTask postTask;

    public ProceedClickListener(PostRequestTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public final void onClick(View v) {
        postTask.component.onStateChanged(true);
    }
}
