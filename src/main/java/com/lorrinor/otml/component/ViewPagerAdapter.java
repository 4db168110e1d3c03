/*
 * Serves a fixed list of prebuilt page views to a ViewPager. The page count is the list size,
 * instantiateItem adds the view at a position with fixed margins, and destroyItem removes it. The
 * page object is the view itself, so isViewFromObject compares references.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.DimensionUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.view.SlidingMenuWrapHeightViewPager;

import java.util.ArrayList;

public final class ViewPagerAdapter extends PagerAdapter {

	public final ArrayList<View> views;

	public ViewPagerAdapter(final ArrayList<View> views) {
		super();
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(final View arg0, final Object arg1) {
		return arg0 == (View) arg1;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * The container is cast to SlidingMenuWrapHeightViewPager, so any other ViewGroup type throws
	 * ClassCastException.
	 */
	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		((SlidingMenuWrapHeightViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final View v = views.get(position);

		// Each page fills the width and wraps its height, with 20dp top and bottom margins and
		// 14dp side margins. At density 2.0 these are 40 px and 28 px.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DimensionUtils.dpToPx(20);
		params.leftMargin = DimensionUtils.dpToPx(14);
		params.rightMargin = DimensionUtils.dpToPx(14);
		params.bottomMargin = DimensionUtils.dpToPx(20);
		// These params replace any the view already had, and the view is then added as the
		// container's first child.
		v.setLayoutParams(params);
		((SlidingMenuWrapHeightViewPager) container).addView(v, 0);

		return v;
	}

}
