package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height, when not fixed, wraps its tallest page.
 */
public class WrapHeightPager extends ViewPager {

    /** Duration of a page change animation, ViewPager's longest settle time. */
    private static final int SCROLL_DURATION = 600;

    public WrapHeightPager(Context context) {
        super(context);
    }

    public WrapHeightPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How long a page change takes to settle. */
    public int getCurrentScrollDuration() {
        // A fixed value, not read from any scroller.
        return SCROLL_DURATION;
    }

    /** The number of pages, 0 without an adapter. */
    public int getCount() {
        PagerAdapter adapter = getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a non-exact height is replaced; an exact height passes through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Children are measured with no height limit to learn their natural height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Without children the height becomes 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
