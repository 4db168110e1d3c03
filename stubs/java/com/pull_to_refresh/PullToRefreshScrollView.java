package com.pull_to_refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.component.ContainerComponent2;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.view.EnhancedScrollView;
import com.lorrinor.otml.component.view.ProgressCallback;

/**
 * Stands in for the pull-to-refresh fork's scroll view: the app's EnhancedScrollView under a
 * pull-down header. Given a container, it holds the container's children in a vertical column
 * in the scroll view, as the container does without pull-to-refresh.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<EnhancedScrollView> {

    public PullToRefreshScrollView(Context context, ProgressCallback refreshListener) {
        super(context);
        setOnRefreshListener(refreshListener);
        if (refreshListener instanceof ContainerComponent2) {
            host((ContainerComponent2) refreshListener);
        }
    }

    private void host(ContainerComponent2 container) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addView(column);
        int i = 0;
        for (OtmlComponent3 child : container.getComponents()) {
            View view = child.onInflateComponent(OtmlInflater.Mode.NORMAL, container, column);
            if (view != null) {
                view.setTag(IdRes.internal_container_id_tag, i);
                column.addView(view);
            }
            i++;
        }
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
