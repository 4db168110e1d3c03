/*
 * Puts a cell view and a right-hand option view in a horizontally scrolling row, so a swipe
 * reveals the option and a short tap selects the row. The constructor installs one inner
 * container, and the two-argument addView forwards children into it. Measuring gives this view its
 * own given width while the container is wider by the option's width, and that difference sets
 * both the snap offset and the snap threshold. When scrolling stops, onScrollEnd snaps to the
 * nearer end and reports the swipe direction together with the bound cell model.
 */
package com.lorrinor.otml.component.view.list.row;

import listeners.RowSelectedListener;
import listeners.SwipeListener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinor.mp.android.view.HorizontalScrollViewImproved;
import com.lorrinor.otml.component.list.CellModel;

public class ListRowSwipeableView extends HorizontalScrollViewImproved {
	private RowWithRightOptionView innerContainer;
	
	private int optionBoxWidth;
	private int rowWidth;
	private int magneticThreshold;
	private RowSelectedListener selectedListener;
	private CellModel cellModel;
	private SwipeListener onSwipeListener;
	private float downX;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ListRowSwipeableView(Context context) {
		super(context);
		
		this.setHorizontalScrollBarEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setFadingEdgeLength(0);
		
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		
		this.innerContainer = new RowWithRightOptionView(context);
		// Zero width is only a starting value; onMeasure measures the container directly with this
		// view's own width spec.
		this.innerContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));
		
		// Goes to the parent implementation so the container becomes this view's direct child
		// instead of passing through the addView override below.
		super.addView(this.innerContainer);
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
        this.innerContainer.addView(child, params);
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.selectedListener == null) {
			return super.dispatchTouchEvent(ev);
		}
	
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.downX = ev.getX();
		}
	
		// Selection fires only when the finger moved horizontally no more than the touch slop
		// since ACTION_DOWN; with a slop of 16 px, a release 10 px from the down point selects,
		// while one 30 px away counts as a swipe.
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - this.downX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			this.selectedListener.onRowSelected(this.innerContainer.getRowView());
		}
    	
		super.dispatchTouchEvent(ev);
		
		// With a listener set, the event is reported as consumed whatever the scroll view
		// returned.
		return true;
	}
	
	public LinearLayout getInnerContainer() {
    	return this.innerContainer;
    }
	
	public View getRightOptionView() {
    	return this.innerContainer.getRightOptionView();
    }
    
	public ListCellView getRowView() {
    	return this.innerContainer.getRowView();
    }
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        
		this.innerContainer.measure(widthMeasureSpec, heightMeasureSpec);
        int height = this.innerContainer.getMeasuredHeight();
        
        this.rowWidth = this.innerContainer.getMeasuredWidth();
        // Example: a 480 px row whose container measures 600 px gives an option box of 120 px and
        // a snap threshold of 60 px.
        this.optionBoxWidth = this.rowWidth - width;
        this.magneticThreshold = this.optionBoxWidth / 2;
        setMeasuredDimension(width, height);
	}
	
	// snaps to the nearer side once scrolling has stopped
	@Override
	public void onScrollEnd() {
		// With a threshold of 60, a scrollX of 40 snaps back to 0 and reports a right swipe, while
		// a scrollX of 80 snaps open and reports a left swipe.
		if ((float) this.getScrollX() <= this.magneticThreshold) {
			this.scrollToRight(true);
			if (this.onSwipeListener != null) {
				this.onSwipeListener.onSwipeRight(this.cellModel);
			}
		} else {
			this.scrollToLeft(true);
			if (this.onSwipeListener != null) {
				this.onSwipeListener.onSwipeLeft(this.cellModel);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void scrollToLeft(boolean animate) {
		if (animate) {
			// The animated path scrolls by a relative offset of the option's width, while the
			// immediate path sets the absolute position.
			this.smoothScrollBy(this.optionBoxWidth, 0);
		} else {
			this.setScrollX(this.optionBoxWidth);
		}
	}
 
	@SuppressLint("NewApi")
	public void scrollToRight(boolean animate) {
		if (animate) {
			this.smoothScrollBy(-this.optionBoxWidth, 0);
		} else {
			this.setScrollX(0);
		}
	}
	
	public void setCellModel(CellModel cellModel) {
		this.cellModel = cellModel;
	}
	
	public void setOnSwipeListener(SwipeListener listener) {
    	this.onSwipeListener = listener;
    }
	
    public void setSelectedListener(RowSelectedListener listener) {
    	this.selectedListener = listener;
    }
    
    public void setViews(View option, ListCellView view) {
    	this.innerContainer.setViews(option, view);
    }
}
