/*
 * Handles a click in one of two modes, chosen by which constructor built the listener. With a
 * carousel and its page list, it moves the carousel's selected index one page forward and pushes
 * the change to the view. With a condition list and a resolver, it tests each condition against
 * the resolver. The fields of the mode not in use stay null, and onClick picks the mode by
 * checking whether the carousel is null.
 */
package com.lorrinor.otml.component;

import android.view.View;

import app.action2.Condition;

import com.lorrinor.otml.OtmlParameterResolver;

import java.util.ArrayList;
import java.util.List;

public final class NavigationClickListener implements View.OnClickListener {

	private final OtmlParameterResolver container;
	private final List<Condition> nextConditions;
	private final CarouselComponent pageGalleryComponent;
	private final ArrayList<View> pages;


	public NavigationClickListener(final CarouselComponent pageGalleryComponent, final ArrayList<View> pages) {
		super();
		this.pageGalleryComponent = pageGalleryComponent;
		this.pages = pages;
		this.nextConditions = null;
		this.container = null;
	}

	public NavigationClickListener(final List<Condition> nextConditions, final OtmlParameterResolver container) {
		super();
		this.nextConditions = nextConditions;
		this.container = container;
		this.pageGalleryComponent = null;
		this.pages = null;
	}

	@Override
	public void onClick(final View arg0) {

		final CarouselComponent pageGalleryComponent = this.pageGalleryComponent;
		if(pageGalleryComponent != null) {
			final ArrayList<View> pages = this.pages;

			// Next button trigger
			if(pageGalleryComponent.selectedIndex != pages.size() - 1) {
				// The index only moves when there is more than one page and it is not on the last
				// page. With three pages, index 1 becomes 2, while index 2 stays where it is.
				if((pages.size() != 1) &&
						(pageGalleryComponent.selectedIndex < pages.size() - 1)) {
					pageGalleryComponent.selectedIndex++;
					pageGalleryComponent.setOtmlParametersChanged();
					pageGalleryComponent.syncParametersToView();
				}
			}
		} else {
			// This branch is reached only through the second constructor, so nextConditions is set
			// here. Each condition is tested in list order.
			for(final Condition nextCondition : nextConditions) {
				nextCondition.test(container);
			}
		}
	}
}
