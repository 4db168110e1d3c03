/*
 * Builds a scroll container view from markup attributes: a vertical view with pull-to-refresh, a
 * plain vertical view, or a horizontal view, then sets scroll bar visibility. As the
 * ProgressCallback, it turns the scroll view's onStart and onFinish events into scroll-to-bottom
 * and scroll-to-top triggers. When children are inflated without pull-to-refresh, several children
 * are wrapped in one LinearLayout oriented like the container. setCustomParametersToView later
 * pushes the pull and release labels and the font style into the pull view's loading layout.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.EnhancedScrollView;
import com.lorrinor.otml.component.view.ProgressCallback;
import com.pull_to_refresh.LoadingLayout;
import com.pull_to_refresh.PullToRefreshScrollView;

public class OtmlScrollContainer extends ContainerComponent2 implements
        ProgressCallback {

    /**
     * Defaults to vertical; only the values "v" and "h" change it.
     */
    public Orientation orientation = Orientation.VERTICAL;
    /**
     * Null means the scroll bar follows the orientation.
     */
    public ScrollBarType scrollBarType;
    /**
     * Boxed so that null, meaning setListenerFireFilterInterval is never called, can be told apart
     * from zero.
     */
    public Integer listenerFireFilterInterval;
    public boolean pullToRefresh;
    public boolean fillViewport;
    public String pullLabel;
    public String releaseLabel;
    public String pullFontStyle;

    public OtmlScrollContainer() {
        super();
    }

    public OtmlScrollContainer(ContainerComponent2 src) {
        super(src);
    }

    @Override
    public final void handleMapAttribute___(String name, String value) {
        // orientation and scrollbar match their names exactly. The other attributes match by
        // suffix, so any name ending in, for example, "fill_viewport" is accepted.
        if ("orientation".equals(name)) {
            if ("v".equals(value)) {
                this.orientation = Orientation.VERTICAL;
            } else if ("h".equals(value)) {
                this.orientation = Orientation.HORIZONTAL;
            }
        } else if ("scrollbar".equals(name)) {
            if ("n".equals(value)) {
                this.scrollBarType = ScrollBarType.NONE;
            } else if ("h".equals(value)) {
                this.scrollBarType = ScrollBarType.HORIZONTAL;
            } else if ("v".equals(value)) {
                this.scrollBarType = ScrollBarType.VERTICAL;
            }
        } else if (name.endsWith("listener_filter_interval")) {
            // A non-integer interval is ignored and the previous value is kept.
            try {
                this.listenerFireFilterInterval = Integer.parseInt(value);
            } catch (NumberFormatException ex) {
            }
        } else if (name.endsWith("pull_to_refresh")) {
            try {
                this.pullToRefresh = Boolean.parseBoolean(value);
            } catch (Exception ex) {

            }
        } else if (name.endsWith("fill_viewport")) {
            try {
                this.fillViewport = Boolean.parseBoolean(value);
            } catch (Exception ex) {
            }
        } else if (name.endsWith("pull_to_refresh_font_style")) {
            this.pullFontStyle = value;
        } else {
            // Names not claimed here go to the empty subclass hook below.
            handleMapAttribute____(name, value);
        }
    }

    public void handleMapAttribute____(String name,String value) {

    }

    @Override
    public final OtmlScrollContainer clone() {
        // The copy constructor passes src only to the superclass, so every field of this class is
        // copied by hand here.
        final OtmlScrollContainer clone = new OtmlScrollContainer(this);
        clone.orientation = Orientation.VERTICAL;
        clone.orientation = this.orientation;
        clone.scrollBarType = this.scrollBarType;
        clone.listenerFireFilterInterval = this.listenerFireFilterInterval;
        clone.pullToRefresh = this.pullToRefresh;
        clone.fillViewport = this.fillViewport;
        clone.pullLabel = this.pullLabel;
        clone.releaseLabel = this.releaseLabel;
        clone.pullFontStyle = pullFontStyle;
        return (clone);
    }


    @Override
    public final View getComponentView(
            final OtmlParameterResolver inflater, final ViewGroup parent) {

        ViewGroup mView;

        if (this.orientation == Orientation.VERTICAL) {

            // The pull view's inner scroll view gets the same listener, filter interval and
            // fillViewport settings as the plain branch, and this component also receives refresh
            // events.
            if (this.pullToRefresh) {
                final PullToRefreshScrollView pullToRefreshScrollView;

                pullToRefreshScrollView = new PullToRefreshScrollView(inflater.activity, this);
                mView = pullToRefreshScrollView;
                pullToRefreshScrollView.getRefreshableView()
                        .addScrolledTopBottomListener(this);
                if (this.listenerFireFilterInterval != null) {
                    pullToRefreshScrollView.getRefreshableView()
                            .setListenerFireFilterInterval(this.listenerFireFilterInterval);
                }
                pullToRefreshScrollView.getRefreshableView().setFillViewport(
                        this.fillViewport);
                pullToRefreshScrollView.setOnRefreshListener(this);
            } else {

                final EnhancedScrollView scrollView;

                scrollView = new EnhancedScrollView(inflater.activity);
                mView = scrollView;
                scrollView.addScrolledTopBottomListener(this);
                if (this.listenerFireFilterInterval != null) {
                    scrollView
                            .setListenerFireFilterInterval(this.listenerFireFilterInterval);
                }
                scrollView.setFillViewport(this.fillViewport);
                // A first child whose height is -1, the value of MATCH_PARENT, forces fillViewport
                // on so the child can stretch to the viewport. This overrides a false
                // fill_viewport attribute.
                if(!getComponents().isEmpty()&&getComponents().get(0).getHeight().equals(-1)) {
                    scrollView.setFillViewport(true);
                }
            }
        } else {
            // Horizontal scrolling ignores pull_to_refresh, the filter interval and the top/bottom
            // listener; only fillViewport is applied.
            HorizontalScrollView scrollView = new HorizontalScrollView(getOtmlActivity());
            mView = scrollView;
            scrollView.setFillViewport(this.fillViewport);
        }

        // Without a scrollbar attribute, only the bar along the scroll direction is shown; a
        // horizontal container, for example, shows only the horizontal bar.
        if (this.scrollBarType == null) {
            if (this.orientation == Orientation.VERTICAL) {
                mView.setVerticalScrollBarEnabled(true);
                mView.setHorizontalScrollBarEnabled(false);
            } else {
                mView.setVerticalScrollBarEnabled(false);
                mView.setHorizontalScrollBarEnabled(true);
            }
        } else if (this.scrollBarType == ScrollBarType.NONE) {
            mView.setVerticalScrollBarEnabled(false);
            mView.setHorizontalScrollBarEnabled(false);
        } else if (this.scrollBarType == ScrollBarType.HORIZONTAL) {
            mView.setVerticalScrollBarEnabled(false);
            mView.setHorizontalScrollBarEnabled(true);
        } else if (this.scrollBarType == ScrollBarType.VERTICAL) {
            mView.setVerticalScrollBarEnabled(true);
            mView.setHorizontalScrollBarEnabled(false);
        }

        return mView;
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver inflater,
                                         Bundle mapParameters) {

        // A missing key keeps the current label, and only a present value marks the parameters as
        // changed.
        final String pullLabel = mapParameters.getString("pull_to_refresh_pull_msg");
        if (pullLabel != null) {
            this.pullLabel = pullLabel;
            setOtmlParametersChanged();
        }

        final String releaseLabel = mapParameters.getString("pull_to_refresh_release_msg");
        if (releaseLabel != null) {
            this.releaseLabel = releaseLabel;
            setOtmlParametersChanged();
        }
    }


    /**
     * The ProgressCallback start event fires the bottom trigger and the finish event fires the top
     * trigger, both through the current inflater.
     */
    @Override
    public final void onStart() {
        executeTrigger(getInflater(), "did_scroll_to_bottom");
    }

    @Override
    public final void onFinish() {
        executeTrigger(getInflater(), "did_scroll_to_top");
    }

    @Override
    public final void onInflateComponent_(
            final OtmlInflater.Mode inflationType, final ViewGroup parent) {

        // With pull-to-refresh on, nothing is inflated here. With one child or none, the
        // superclass inflates as usual.
        if (!this.pullToRefresh) {

            // Several children are wrapped in one LinearLayout because Android scroll views accept
            // only one direct child.
            if (this.components.size() > 1) {
                ViewGroup child;
                ViewGroup linearLayout;
                View innerView;
                OtmlComponent3 component;
                int i;
                int l;

                child = (ViewGroup) getView();
                linearLayout = new LinearLayout(getOtmlActivity());
                // The wrapper fills the cross axis and wraps its content along the scroll axis, so
                // the children can extend past the viewport.
                if (this.orientation == Orientation.VERTICAL) {
                    linearLayout
                            .setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((LinearLayout) linearLayout).setOrientation(LinearLayout.VERTICAL);
                } else {
                    linearLayout
                            .setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                    ((LinearLayout) linearLayout).setOrientation(LinearLayout.HORIZONTAL);
                }
                child.addView(linearLayout);

                getInflater();

                for (i = 0, l = this.components.size(); i < l; ++i) {
                    component = this.components.get(i);
                    // Each child is inflated into the wrapper in NORMAL mode, whatever mode was
                    // passed to this method.
                    innerView = component
                            .onInflateComponent(OtmlInflater.Mode.NORMAL, this, linearLayout);

                    if (innerView != null) {
                        // The tag records the child's index in components. A child that inflates
                        // to null is skipped but still uses up its index, so the tagged indexes
                        // can have gaps.
                        innerView.setTag(IdRes.internal_container_id_tag,
                                Integer.valueOf(i));
                        linearLayout.addView(innerView);
                    }
                }
            } else {
                super.onInflateComponent_(inflationType, parent);
            }
        }
    }

    @Override
    public final void setCustomParametersToView(final View view_) {

        super.setCustomParametersToView(view_);

        // Labels and font style are applied only to the pull-to-refresh view, and they may still
        // be null if they were never set.
        if (view_ instanceof PullToRefreshScrollView) {
            final PullToRefreshScrollView refreshScrollView;
            final LoadingLayout loadingLayout;

            refreshScrollView = (PullToRefreshScrollView) view_;
            loadingLayout = refreshScrollView.getLoadingLayout();

            loadingLayout.setPullLabel(this.pullLabel);
            loadingLayout.setReleaseLabel(this.releaseLabel);
            loadingLayout.setFontStyle(pullFontStyle);
        }
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public enum ScrollBarType {
        NONE,
        HORIZONTAL,
        VERTICAL
    }
}
