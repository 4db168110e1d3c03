/*
 * One-shot global layout listener for a PagerSlidingTabStrip: on the first layout it removes
 * itself, scrolls to the pager's current tab and refreshes the tab count, so both steps run after
 * sizes are known.
 */
package com.lorrinor.otml.component.view;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.lorrinor.otml.component.pager.PagerSlidingTabStrip;

public final class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PagerSlidingTabStrip tabStrip;

    public TabStripLayoutListener(PagerSlidingTabStrip view) {
        tabStrip = view;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onGlobalLayout() {
        tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        PagerSlidingTabStrip.scrollToTab(tabStrip,PagerSlidingTabStrip.getViewPager(tabStrip).getCurrentItem());
        PagerSlidingTabStrip.updateTabCount(tabStrip,PagerSlidingTabStrip.getTabCount(tabStrip));
    }
}
