/*
 * A FrameLayout that adds a helper measuring a single child with its margins taken out of the
 * parent specs, while onMeasure keeps FrameLayout's own measuring.
 */
package com.lorrinor.mp.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MPFrameLayout extends FrameLayout {


	public MPFrameLayout(Context context) {
		super(context);
	}

	public MPFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MPFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ensure that the margins are taken in account
	 */
	public void measureChildWithMarginsBugfixed(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// The child must carry MarginLayoutParams, otherwise the cast throws ClassCastException.
		final MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

		// Only margins are subtracted, not this layout's padding: an EXACTLY 300 width spec with
		// margins 10 and 20 and a MATCH_PARENT width gives the child EXACTLY 270.
		final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
				lp.leftMargin + lp.rightMargin, lp.width);
		final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
				lp.topMargin + lp.bottomMargin, lp.height);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


}
