/*
 * A ScrollView that can cap its own height, lets the fading-edge color be set, measures its
 * children with an unbounded height and tells two listener lists about scroll changes. onMeasure
 * shrinks the incoming height spec to mMaxHeight, and the measureChild overrides ignore the
 * parent's height so that content can be taller than the viewport. onScrollChanged throttles both
 * listener lists with a shared interval but keeps a separate timestamp for each; the top/bottom
 * list fires only at exact edge offsets.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class EnhancedScrollView extends ScrollView {

    /**
     * -1 means no cap; any value from 0 upward is applied in onMeasure.
     */
    private int mMaxHeight = -1;

    // add opacity gradient at top and bottom edges
    // only work when VerticalFadingEdgeEnabled is true
    private int mFadeColor;
    /**
     * Each list is created lazily on the first add, and null means no listener of that kind.
     */
    private List<ScrollListener> scrollViewListeners;
    private List<ProgressCallback> scrolledTopBottomListeners;
    /**
     * Times of the last firing from elapsedRealtime in milliseconds. They start at 0, so the first
     * firing only needs the interval to have passed since boot.
     */
    private long lastScrollViewListenersFiredTs;
    private long lastScrolledTopBottomListenersFiredTs;
    /**
     * Milliseconds between firings. The comparison is strictly greater than, so two scrolls
     * exactly 250 ms apart fire only once.
     */
    private int listenerFireFilterInterval = 250;
    private static final int LISTENER_FIRE_FILTER_INTERVAL = 250;

    public int getFadeColor() {
        return mFadeColor;
    }

    public int getListenerFireFilterInterval() {
        return listenerFireFilterInterval;
    }

    public void setFadeColor(int fadeColor) {
        mFadeColor = fadeColor;
    }

    public void setListenerFireFilterInterval(int listenerFireFilterInterval) {
        this.listenerFireFilterInterval = listenerFireFilterInterval;
    }

    public EnhancedScrollView(Context context) {
        super(context);
        init();
    }

    public EnhancedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnhancedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Fading edges start off; mFadeColor only has an effect once they are turned on.
        setVerticalFadingEdgeEnabled(false);
    }

    public void setMaxHeight(int maxHeight) {
        if (mMaxHeight != maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public void addScrollViewListener(ScrollListener scrollViewListener) {
        if (scrollViewListeners == null) {
            scrollViewListeners = new ArrayList<>(3);
        }
        scrollViewListeners.add(scrollViewListener);
    }

    public void addScrolledTopBottomListener(ProgressCallback listener) {
        if (scrolledTopBottomListeners == null) {
            scrolledTopBottomListeners = new ArrayList<>(3);
        }
        scrolledTopBottomListeners.add(listener);
    }

    /**
     * Compares measured heights including padding: with a 500px view, a 600px child and 10px
     * padding top and bottom, 500 < 620 gives true.
     */
    public boolean canScroll() {
        View child = getChildAt(0);
        if (child != null) {
            int childHeight = (child).getMeasuredHeight();
            return getMeasuredHeight() < childHeight + getPaddingTop() + getPaddingBottom();
        }
        return false;
    }

    public boolean canScrollVerticallyCompat(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // A zero range means the content fits, so neither direction can scroll.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // With a range of 600, downward scrolling stops counting at offset 599, so the last
            // pixel already counts as the bottom.
            return offset < range - 1;
        }
    }

    /**
     * A non-zero return makes the framework draw the fading edges in this solid color.
     */
    @Override
    public int getSolidColor() {
        return mFadeColor;
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
                                int parentHeightMeasureSpec) {
        // Replaces the parent's height constraint with an UNSPECIFIED one, so the child measures
        // at its full natural height.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft()
                + getPaddingRight(), lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                + getPaddingBottom(), lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Same as measureChild, except that margins and widthUsed still reduce the width given to
        // the child.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        final MarginLayoutParams lp
                = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, every touch is intercepted, so no child receives one.
        if (!isEnabled()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With mMaxHeight 500: UNSPECIFIED becomes AT_MOST 500, AT_MOST 800 becomes AT_MOST 500,
        // and EXACTLY 300 stays EXACTLY 300.
        if (mMaxHeight >= 0) {
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            switch (hMode) {
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, mMaxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, mMaxHeight), MeasureSpec.EXACTLY);
                    break;
                default:
                    // Any mode outside the three MeasureSpec modes is rejected.
                    throw new UnsupportedOperationException();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // elapsedRealtime is monotonic, so changes to the wall clock do not affect throttling.
        long now = SystemClock.elapsedRealtime();

        // With an interval of 250 and a firing at 1000, a scroll at 1200 is dropped and one at
        // 1260 fires.
        if (scrollViewListeners != null
                && (now - lastScrollViewListenersFiredTs) > listenerFireFilterInterval) {
            lastScrollViewListenersFiredTs = now;
            for (ScrollListener listener : scrollViewListeners) {
                listener.onScrollChanged();
            }
        }

        // Only vertical movement counts for the top/bottom listeners.
        if (scrolledTopBottomListeners != null && t != oldt) {
            boolean b = (now - lastScrolledTopBottomListenersFiredTs) > listenerFireFilterInterval;

            // Bottom is an exact match of the scroll offset against child height minus the view
            // height less its vertical padding, so it fires only when the scroll lands on that
            // value; this needs a child at index 0.
            if (b && t == getChildAt(0).getMeasuredHeight()
                    - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom())) {
                lastScrolledTopBottomListenersFiredTs = now;
                for (ProgressCallback listener : scrolledTopBottomListeners) {
                    listener.onStart();
                }
            }
            else if (b && t == 0) {
                lastScrolledTopBottomListenersFiredTs = now;
                for (ProgressCallback listener : scrolledTopBottomListeners) {
                    listener.onFinish();
                }
            }
        }
    }
}
