/*
 * Click handler for one tab of a tab strip. It stores the tab's position and, when clicked, moves
 * the strip's view pager to that item.
 */
package com.lorrinor.otml.component.pager;

import android.view.View;
import android.widget.HorizontalScrollView;

public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final HorizontalScrollView target;
    public final int position;

    public TabClickListener(HorizontalScrollView viewPager, int position, int kind) {
        this.kind = kind;
        this.target = viewPager;
        this.position = position;
    }


    /**
     * target must be a PagerSlidingTabStrip, since both branches cast it to one; position is the
     * zero-based item to select.
     */
    @Override
    public final void onClick(final View view) {
        // kind 0 is this package's tab strip, any other value the one in the view package
        if (this.kind == 0) {
            PagerSlidingTabStrip.getViewPager((PagerSlidingTabStrip)this.target).setCurrentItem(this.position);
        } else {
            PagerSlidingTabStrip.getViewPager((PagerSlidingTabStrip) this.target).setCurrentItem(this.position);
        }
    }
}
