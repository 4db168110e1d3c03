/*
 * Subset of list-view methods a component relies on: posting work, setting the adapter, smooth
 * scrolling and a maximum height.
 */
package com.lorrinor.otml.component.view;

import android.widget.ListAdapter;

public interface ScrollableListView {

	public boolean post(Runnable r);
	
	public void setAdapter(ListAdapter adapter);

	public void smoothScrollToPosition(int position);

	public void setMaxHeight(int sameMaxHeight);
}
