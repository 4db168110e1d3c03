/*
 * A container whose children are replaced by content loaded from networkTarget. Attributes set the
 * target, the ";"-separated parameter names, the HTTP method and the content strategy.
 * handleParameters__ copies matching incoming parameters into currentParams and counts changes.
 * postExecuteTrigger turns the "refresh", "refresh_if_necessary" and "refresh_keep_content"
 * triggers into refresh calls. refresh shows the progress view, records a trace event and starts a
 * NetworkRefreshTask through ActionTask. That task reports back through
 * DynamicLinearContainerView, the container's view, which holds progress and error views taken
 * from the last two declared children; refreshing and pendingTask are shared with both.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.h0_2;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.net.HttpType;
import com.lorrinor.otml.task.ActionTask;

import app.map.DataSourceProvider;
import app.map.DataSources;
import app.http.AppConstants;
import app.trace.TraceEvent;
import text.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import android.content.Context;
import android.widget.LinearLayout;

public final class RefreshableContainerComponent extends TexturedLinearComponent implements DataSourceProvider {
    /**
     * Last value kept for each network parameter; NetworkRefreshTask reads its request values from
     * here.
     */
    public final Bundle currentParams = new Bundle();
    /**
     * Set only by content_handling_strategy "replace"; refresh and the response handling call
     * getClass on it, which throws NullPointerException while it is null.
     */
    public androidx.lifecycle.d0_2 contentStrategy;
    public DataSources dataSources;
    public HttpType httpType;
    /**
     * Number of network parameters that differed in the last handleParameters__ call;
     * "refresh_if_necessary" refreshes only when it is above 0.
     */
    public int changedParamCount;
    public String networkTarget;
    public String[] networkParams;
    /**
     * True from refresh until the task's response or error is handled, or until reset is called.
     */
    public boolean refreshing = false;
    /**
     * Task started by the latest refresh; it is cancelled by a new refresh while refreshing, or
     * when the view leaves the window.
     */
    public ActionTask<NetworkRefreshTask, JSONObject> pendingTask;

    public RefreshableContainerComponent() {
        super(true);
    }

    @Override
    public final OtmlDataSource getDataSource(String str) {
        return this.dataSources != null ? this.dataSources.getSource(str) : null;
    }

    @Override
    public final void declareHandledParameterNames(List<String> list) {
        super.declareHandledParameterNames(list);
        // networkParams must already be set from "network_params", since Arrays.asList throws
        // NullPointerException on a null array.
        list.addAll(Arrays.asList(this.networkParams));
    }

    public final void refresh(boolean replaceContent) {
        // A refresh while one is running cancels the old task through pendingTask and removes its
        // progress view before starting again.
        if (this.refreshing) {
            RefreshableContainerComponent.DynamicLinearContainerView runningView = (RefreshableContainerComponent.DynamicLinearContainerView) getView();
            this.pendingTask.cancel(true);
            runningView.removeProgress();
            this.refreshing = false;
        }
        this.refreshing = true;
        this.contentStrategy.getClass();
        RefreshableContainerComponent.DynamicLinearContainerView dynamicLinearContainerView = (RefreshableContainerComponent.DynamicLinearContainerView) getView();
        // Keeping content hides the children so they can be shown again.
        // Otherwise components and views are discarded.
        if (replaceContent) {
            for (int i = 0; i < dynamicLinearContainerView.getChildCount(); i++) {
                dynamicLinearContainerView.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            getComponents().clear();
            dynamicLinearContainerView.removeAllViews();
        }
        // Placed at position 0, and added only once even across repeated refreshes.
        dynamicLinearContainerView.addProgress();
        h0_2.P(getOtmlActivity());
        // The trace names the method "post" only for HttpType.POST; any other value, including
        // null, is logged as "get".
        TraceEvent traceEvent = OtmlApplication.getActionTracer().createEvent(getRealId(), AppConstants.toTraceUrl(this.networkTarget), "refresh", this.httpType == HttpType.POST ? "post" : "get", this.currentParams);
        OtmlApplication.getTraceManager().record(traceEvent);
        // Stored before start so a later refresh or a detach of the view can cancel it.
        this.pendingTask = new ActionTask<>(new NetworkRefreshTask(this, replaceContent));
        this.pendingTask.start();
    }

    @Override
    public final View getComponentView(OtmlParameterResolver otmlParameterResolver, ViewGroup viewGroup) {
        RefreshableContainerComponent.DynamicLinearContainerView dynamicLinearContainerView = new RefreshableContainerComponent.DynamicLinearContainerView(this, otmlParameterResolver.activity);
        dynamicLinearContainerView.setOrientation(getOrientation());
        dynamicLinearContainerView.setBaselineAligned(false);
        // the last two declared children serve as the error view and the progress view
        if (this.components.size() >= 2) {
            OtmlComponent3 errorComponent = this.components.get(this.components.size() - 1);
            this.components.remove(this.components.size() - 1);
            OtmlComponent3 progressComponent = this.components.get(this.components.size() - 1);
            this.components.remove(this.components.size() - 1);
            errorComponent.setVisibility(OtmlComponent.Visibility.VISIBLE);
            getInflater().getClass();
            dynamicLinearContainerView.setErrorView(errorComponent.inflate(OtmlInflater.Mode.NORMAL, null, dynamicLinearContainerView, this));
            getInflater().getClass();
            dynamicLinearContainerView.setProgressView(progressComponent.inflate(OtmlInflater.Mode.NORMAL, null, dynamicLinearContainerView, this));
        }
        return dynamicLinearContainerView;
    }

    @Override
    public final void handleMapAttribute____(String name, String value) {
        if ("network_target".equals(name)) {
            this.networkTarget = value;
        } else if ("network_params".equals(name)) {
            // Splits on ";", e.g. "a;b" gives the names a and b.
            this.networkParams = StringUtils.split(-1, value, ";");
        } else if ("http_type".equals(name)) {
            this.httpType = HttpType.fromValue(value);
        } else if ("content_handling_strategy".equals(name) && value.equals("replace")) {
            this.contentStrategy = new androidx.lifecycle.d0_2();
        }
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver otmlParameterResolver, Bundle bundle) {
        // counts the network parameters that were added, removed or changed
        int i = 0;
        for (String str : this.networkParams) {
            boolean changed = true;
            // When h0_2.i holds for a name in both bundles, the stored string is compared with the
            // new value. When it holds in exactly one, the name counts as changed, and when it
            // holds in neither, it does not. Three names where one has a different string, one is
            // on one side only and one on neither give 2.
            if (h0_2.i(this.currentParams, str) && h0_2.i(bundle, str)) {
                changed = !this.currentParams.getString(str).equals(bundle.get(str));
            } else if ((h0_2.i(this.currentParams, str) || !h0_2.i(bundle, str))
                    && (!h0_2.i(this.currentParams, str) || h0_2.i(bundle, str))) {
                changed = false;
            }
            if (changed) {
                i++;
            }
            // Values are only added or overwritten, so a name for which h0_2.i fails on the new
            // bundle keeps its old value in currentParams.
            if (h0_2.i(bundle, str)) {
                this.currentParams.putString(str, bundle.getString(str));
            }
        }
        this.changedParamCount = i;
    }

    @Override
    public final void postExecuteTrigger(OtmlParameterResolver otmlParameterResolver, String str, boolean handled) {
        // "refresh" and a "refresh_if_necessary" with changes discard the old children through
        // refresh(false), while "refresh_keep_content" only hides them.
        if (str.equals("refresh") || (str.equals("refresh_if_necessary") && this.changedParamCount > 0)) {
            refresh(false);
        } else if (str.equals("refresh_keep_content")) {
            refresh(true);
        }
    }

    /**
     * The container's layout; the progress and error views are inserted at position 0 on demand
     * and found again by their private tags.
     */
    public static class DynamicLinearContainerView extends LinearLayout {
        final RefreshableContainerComponent container;
        private View errorView;
        private View progressView;

        /**
         * Fresh objects for each view, so findViewWithTag matches only the views passed to
         * setProgressView and setErrorView.
         */
        private final Object PROGRESS_TAG = new Object();
        private final Object ERROR_TAG = new Object();

        public DynamicLinearContainerView(RefreshableContainerComponent container, Context context) {
            super(context);
            this.container=container;
        }


        public void addError() {
            // Adds at most one copy, placed before all other children.
            if (this.findViewWithTag(ERROR_TAG) == null) {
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
            // Cancels the running request when the view leaves the window.
            if (this.container.pendingTask != null) {
                this.container.pendingTask.cancel(true);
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

        /**
         * Drops every child, including the progress and error views, and marks the container idle.
         */
        public void reset() {
            this.removeAllViews();
            this.container.refreshing = false;
        }

        public void setErrorView(View errorView) {
            this.errorView = errorView;
            this.errorView.setTag(ERROR_TAG);
            this.errorView.setOnClickListener(new ExpandClickListener(this));
        }

        public void setProgressView(View progressView) {
            this.progressView = progressView;
            this.progressView.setTag(PROGRESS_TAG);
        }

        /**
         * Used on failure: swaps the progress view for the error view and clears refreshing.
         */
        public void showErrorView() {
            this.removeProgress();
            this.addError();
            this.container.refreshing = false;
        }
    }
}
