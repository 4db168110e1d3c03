/*
 * Holds back the carousel's "value_change" trigger until a swipe settles. onPageSelected records
 * the new index, refreshes the buttons and sets a pending flag. onPageScrollStateChanged fires the
 * trigger once when the pager goes idle, then clears the flag.
 */
package com.lorrinor.otml.component;

import androidx.viewpager.widget.ViewPager;

public final class PagerSelectionListener implements ViewPager.OnPageChangeListener {

	public final CarouselComponent pager;
	public boolean valueChangePending;



	public PagerSelectionListener(final CarouselComponent pager) {
		super();
		this.pager = pager;
	}


	@Override
	public void onPageScrollStateChanged(final int state) {
		// Several selections during one scroll still produce only one trigger.
		if(state==ViewPager.SCROLL_STATE_IDLE) {
			if(this.valueChangePending) {
				pager.executeTrigger(pager.getInflater(), "value_change");
				valueChangePending = false;
			}
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		valueChangePending=true;
		pager.selectedIndex = position;
		pager.updateButtons();
	}

}
