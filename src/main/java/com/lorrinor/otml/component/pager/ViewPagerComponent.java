package com.lorrinor.otml.component.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.WrapHeightPager;

/**
 * Pager of a page container: it can step to the next or previous page, and swiping can be turned
 * off so that pages change only through triggers.
 */
public class ViewPagerComponent extends WrapHeightPager {

    private boolean pageScrollingEnabled = true;

    public ViewPagerComponent(Context context) {
        super(context);
    }

    public ViewPagerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageScrollingEnabled(boolean enabled) {
        pageScrollingEnabled = enabled;
    }

    public void goToNextItem() {
        if (getCurrentItem() + 1 < getCount()) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    public void goToPrevItem() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pageScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pageScrollingEnabled && super.onTouchEvent(ev);
    }
}
