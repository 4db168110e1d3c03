package com.pull_to_refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lorrinor.otml.component.view.ProgressCallback;

/**
 * Stands in for the pull-to-refresh library fork the app was built with (not served by the
 * registry). A vertical layout: a header above the refreshable view, shown while the user pulls
 * down from the top; releasing beyond the header's height calls the refresh listener's onFinish
 * (pulled down from the top).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private final T refreshableView;
    private final LoadingLayout loadingLayout;
    private final int touchSlop;
    private ProgressCallback refreshListener;
    private float downY;
    private boolean pulling;

    protected PullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingLayout = new LoadingLayout(context);
        loadingLayout.setVisibility(GONE);
        addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its top, so a pull down starts a refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public void setOnRefreshListener(ProgressCallback listener) {
        refreshListener = listener;
    }

    /** Calls the refresh listener. */
    public static void b(PullToRefreshBase<?> view) {
        if (view.refreshListener != null) {
            view.refreshListener.onFinish();
        }
    }

    /** Hides the header and returns to the pull state. */
    protected void reset() {
        pulling = false;
        loadingLayout.pullToRefresh();
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) loadingLayout.getLayoutParams();
        lp.height = height;
        loadingLayout.setLayoutParams(lp);
        loadingLayout.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && isReadyForPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return false;
        }
        int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
        int threshold = loadingLayout.getContentSize();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pulled);
                if (pulled >= threshold) {
                    loadingLayout.releaseToRefresh();
                } else {
                    loadingLayout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= threshold) {
                    b(this);
                }
                reset();
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return true;
        }
    }
}
