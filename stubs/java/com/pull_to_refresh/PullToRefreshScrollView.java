package com.pull_to_refresh;

import android.content.Context;

import com.lorrinor.otml.component.view.EnhancedScrollView;
import com.lorrinor.otml.component.view.ProgressCallback;

/**
 * Stands in for the pull-to-refresh fork's scroll view: the app's EnhancedScrollView under a
 * pull-down header.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<EnhancedScrollView> {

    public PullToRefreshScrollView(Context context, ProgressCallback refreshListener) {
        super(context);
        setOnRefreshListener(refreshListener);
    }

    @Override
    protected EnhancedScrollView createRefreshableView(Context context) {
        return new EnhancedScrollView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }

    /** The action posted after a pull ends: back to the pull state. */
    public static void runPostedAction(PullToRefreshScrollView view) {
        view.reset();
    }
}
