/*
 * A list view with a transparent cache hint and selector and no divider that, when its height spec
 * is UNSPECIFIED, replaces its measured height with the sum of the measured heights of every
 * adapter item.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class OtmlListView extends ListView implements ScrollableListView {

	public OtmlListView(Context context) {
		super(context);

		setCacheColorHint(Color.TRANSPARENT);
		setDivider(null);

		// Set selector color to Transparent
		setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	/**
	 * When the height is unspecified, the list is measured as the sum of
	 * the heights of its items
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (heightMode == MeasureSpec.UNSPECIFIED) {
			// Compute the height as the sum of each item in the view
			Adapter adapter = getAdapter();

			int itemCount = adapter.getCount();

			int typesCount = adapter.getViewTypeCount();
			// Holds the first view built for each view type and passes it back to getView as the
			// recycled view, so later items of that type reuse it; negative types always get null.
			View[] cachedViews = new View[typesCount];
			int height = 0;

			for (int itemPosition = 0; itemPosition < itemCount; itemPosition++) {
				int itemType = adapter.getItemViewType(itemPosition);

				View content = adapter.getView(itemPosition,
						itemType >= 0 ? cachedViews[itemType] : null, this);
				// Each item gets the list's own specs, so under UNSPECIFIED height it reports its
				// natural height; items of 40, 40 and 60 pixels give 140.
				content.measure(widthMeasureSpec, heightMeasureSpec);

				int measuredHeight = content.getMeasuredHeight();
				height += measuredHeight;

				if (itemType >= 0 && cachedViews[itemType] == null) {
					cachedViews[itemType] = content;
				}
			}

			int measuredWidth = getMeasuredWidth();

			// Width comes from super.onMeasure; only the height is replaced.
			super.setMeasuredDimension(measuredWidth, height);
		}
	}
	
	public void scrollToPosition(int position) { setSelection(position); }

	@Override
	public void setMaxHeight(int height) {
		// Always throws, so this list cannot take a maximum height.
		throw new UnsupportedOperationException();
	}

	/**
	 * Both callbacks do nothing, so a subclass overrides only the one it needs.
	 */
	public static class SimpleOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}
}
