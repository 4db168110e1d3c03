package androidx.viewpager.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.WrapHeightPager;

/**
 * Wrap-height pager that keeps its horizontal drags from the parents (a sliding menu or a scroll
 * view) while the user pages through it.
 */
public class SlidingMenuWrapHeightViewPager extends WrapHeightPager {

    public SlidingMenuWrapHeightViewPager(Context context) {
        super(context);
    }

    public SlidingMenuWrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float mDownX;
    private float mDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // On touch down the parents may not intercept, so horizontal drags stay with the
            // pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null
                && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
            // A mostly vertical move lets the parents intercept again, so a parent scroll view can
            // scroll.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
