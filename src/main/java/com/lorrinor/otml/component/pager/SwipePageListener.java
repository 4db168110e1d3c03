/*
 * Reacts to a settled page selection on a PageContainerComponent2 by storing the zero-based page
 * and updating its page info. It fires page_changed_from_parameter while the container is applying
 * parameters to its view, and page_changed otherwise.
 */
package com.lorrinor.otml.component.pager;

public final class SwipePageListener extends DelayedPageListener {

    public final PageContainerComponent2 container;

    public SwipePageListener(PageContainerComponent2 container, ViewPagerComponent swipeview) {
        super(swipeview);
        this.container = container;
    }

    @Override
    public final void onDelayedPageSelected(int i) {
        container.currentPage = i;
        container.updatePageInfo(i);
        if(! container.isSettingCustomParametersToView()){
            container.manageTrigger("page_changed");
        }
        else {
            container.manageTrigger("page_changed_from_parameter");
        }
    }

}
