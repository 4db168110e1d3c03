/*
 * After the delayed selection settles, it records the zero-based page on the container, refreshes
 * the label with the one-based number and fires the page_changed trigger.
 */
package com.lorrinor.otml.component.pager;

public final class ContainerPageListener extends DelayedPageListener {

    public final PageContainerComponent container;

    public ContainerPageListener(PageContainerComponent container, ViewPagerComponent views) {
        super(views);
        this.container = container;
    }

    @Override
    public final void onDelayedPageSelected(int i) {
        container.currentPage = i;
        container.updatePageLabel(i + 1);
        container.manageTrigger("page_changed");
    }
}
