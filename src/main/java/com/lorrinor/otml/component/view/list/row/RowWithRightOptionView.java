/*
 * Lays out a cell view followed by an option view in one horizontal line and measures itself as
 * wide as both together, so an enclosing scroll view can reveal the option. setViews has to run
 * before the first measure, because onMeasure reads both views directly.
 */
package com.lorrinor.otml.component.view.list.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RowWithRightOptionView extends LinearLayout {
	private ListCellView rowView;
	private View rightView;

	public RowWithRightOptionView(Context context) {
		super(context, null);
		
		// Children cannot take focus, so focus stays on the row container.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	public View getRightOptionView() {
    	return this.rightView;
    }
    
	public ListCellView getRowView() {
    	return this.rowView;
    }
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        this.rowView.measure(widthMeasureSpec, heightMeasureSpec);
		// the right view gets the row's height
        int rightViewWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int rightViewHeight = MeasureSpec.makeMeasureSpec(this.rowView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        this.rightView.measure(rightViewWidth, rightViewHeight);
        int height = this.rowView.getMeasuredHeight();
        width = this.rowView.getMeasuredWidth();
        // For example, a 480 px cell with a 120 px option measures 600 px wide at the cell's
        // height.
        setMeasuredDimension(width + this.rightView.getMeasuredWidth(), height);
    }
    
    public void setViews(View option, ListCellView view) {
    	this.removeAllViews();
		this.rowView = view;
    	this.rightView = option;
    	this.addView(this.rowView);
    	this.addView(this.rightView);
    }
}
