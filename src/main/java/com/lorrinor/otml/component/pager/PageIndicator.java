package com.lorrinor.otml.component.pager;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.WrapHeightPager;

/**
 * A {@link ViewPager.OnPageChangeListener} that shows the pages of a {@link WrapHeightPager}.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * A null color means the default color is kept.
     */
    public void setIndicatorColors(Integer indicatorColor, Integer currentIndicatorColor);

    public void setViewPager(WrapHeightPager viewPager);

}
