/*
 * Stores the first and last visible adapter positions on the list component's visibleFirst and
 * visibleLast whenever scrolling stops.
 */
package com.lorrinor.otml.component.list;

import android.widget.AbsListView;

import com.lorrinor.otml.component.view.OtmlListView;

/**
 * It keeps the first and last visible rows.
 */
public final class ListScrollTracker extends OtmlListView.SimpleOnScrollListener
{
	public final OtmlListComponent listComponent;
	
	public ListScrollTracker(OtmlListComponent listComponent)
	{
		super();
		this.listComponent = listComponent;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Only the idle state is handled, so the positions are not updated while a touch scroll or
		// fling is still moving.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			OtmlListComponent listComponent = this.listComponent;
			listComponent.visibleFirst = view.getFirstVisiblePosition();
			listComponent.visibleLast = view.getLastVisiblePosition();
		}
	}
}
