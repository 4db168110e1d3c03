package com.lorrinor.otml.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class OtmlDynamicLinearContainer$DynamicLinearContainerView extends LinearLayout {
    final OtmlDynamicLinearContainer container;
    private View errorView;
    private View progressView;

    /**
     * Private sentinel objects used as tags, so findViewWithTag matches only this view's own error
     * and progress views.
     */
    private final Object PROGRESS_TAG = new Object();
    private final Object ERROR_TAG = new Object();

    public OtmlDynamicLinearContainer$DynamicLinearContainerView(OtmlDynamicLinearContainer container, Context context) {
        super(context);
        this.container=container;
    }


    public void addError() {
        if (this.findViewWithTag(ERROR_TAG) == null) {
            // The error view is inserted at index 0, ahead of the content, and the tag check
            // prevents adding it twice. setErrorView must be called first.
            this.addView(errorView, 0);
        }
    }

    public void addProgress() {
        if (this.findViewWithTag(PROGRESS_TAG) == null) {
            this.addView(progressView, 0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending load is cancelled with interruption so it does not finish into a detached
        // view.
        if (this.container.loadTask != null) {
            this.container.loadTask.cancel(true);
        }
    }


    public void removeError() {
        View v = this.findViewWithTag(ERROR_TAG);
        if (v != null) {
            this.removeView(v);
        }
    }

    public void removeProgress() {
        View v = this.findViewWithTag(PROGRESS_TAG);
        if (v != null) {
            this.removeView(v);
        }
    }

    public void reset() {
        // This also removes the error and progress views and clears the loading flag.
        this.removeAllViews();
        this.container.loading = false;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        this.errorView.setTag(ERROR_TAG);
        // Tapping the error view is expected to retry the load.
        this.errorView.setOnClickListener(new ExpandClickListener(this));
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
        this.progressView.setTag(PROGRESS_TAG);
    }

    public void showErrorView() {
        this.removeProgress();
        this.addError();
        this.container.loading = false;
    }
}
