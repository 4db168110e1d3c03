/*
 * A layout container that reports itself to an optional listener when a touch gesture ends inside
 * it, while still running the normal touch dispatch to its children.
 */
package com.lorrinor.otml.component.view.list.row;

import listeners.RowSelectedListener;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ListCellView extends LinearLayout {
	private RowSelectedListener selectedListener;
	
	public ListCellView(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (selectedListener == null) {
			return super.dispatchTouchEvent(ev);
		}
	
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			this.selectedListener.onRowSelected(this);
		}
    	
		super.dispatchTouchEvent(ev);
		
		// With a listener set, the event is reported as consumed whatever the children returned,
		// so this view keeps receiving the rest of the gesture.
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a disabled row keeps all touches away from its children
		if(!isEnabled()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setSelectedListener(RowSelectedListener listener) {
		this.selectedListener = listener;
	}
}
