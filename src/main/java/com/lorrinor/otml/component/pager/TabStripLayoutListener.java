/*
 * A one-shot layout listener: once the tab strip is first laid out, it scrolls the strip to the
 * pager's current tab and refreshes its tab count.
 */
package com.lorrinor.otml.component.pager;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

public final class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final PagerSlidingTabStrip tabStrip;

    public TabStripLayoutListener(final PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @SuppressLint({ "NewApi" })
    @Override
    public final void onGlobalLayout() {
        // Removing itself first makes this run only on the first layout pass.
        this.tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        PagerSlidingTabStrip.scrollToTab(this.tabStrip, PagerSlidingTabStrip.getViewPager(this.tabStrip).getCurrentItem());
        PagerSlidingTabStrip.updateTabCount(this.tabStrip, PagerSlidingTabStrip.getTabCount(this.tabStrip));
    }
}
