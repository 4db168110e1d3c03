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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
