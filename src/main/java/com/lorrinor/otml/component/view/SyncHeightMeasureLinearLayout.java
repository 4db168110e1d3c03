package com.lorrinor.otml.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SyncHeightMeasureLinearLayout extends NineLinearLayout{

	public SyncHeightMeasureLinearLayout(Context context) {
		super(context);
	}

	public SyncHeightMeasureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHeightMeasureLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Measures with the parent's width as an upper bound and unbounded height, giving the full
	 * content height even while laid out shorter; the parent must be a View and already measured.
	 */
	public int measureContentHeight(){
		int initSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int parentSpec = MeasureSpec.makeMeasureSpec(((View)this.getParent()).getMeasuredWidth(), MeasureSpec.AT_MOST);
		this.measure(parentSpec, initSpec);
		return this.getMeasuredHeight();
	}

	/**
	 * Gives the tray its height at the end of an animation: a closed tray keeps the fixed height,
	 * an open one wraps its content, so it follows content that arrives or changes later.
	 */
	public void setHeight(int height) {
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		params.height = ((CollapsableContainerAbstract) getParent()).isExpanded() ? LayoutParams.WRAP_CONTENT : height;
		setLayoutParams(params);
	}
}
