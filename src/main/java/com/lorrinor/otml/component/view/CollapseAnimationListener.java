/*
 * Animator listener that holds the container's animating flag for the length of an animation and
 * sets the content layout's final state when the animation ends. When animate is true, the content
 * is made visible at the start and returned to wrap-content height at the end. Otherwise the
 * content is hidden at the end. After that, the optional end action runs, then onExpanded or
 * onCollapsed, chosen by isExpanded at that moment.
 */
package com.lorrinor.otml.component.view;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class CollapseAnimationListener extends AnimatorListenerAdapter {

    public final CollapsableContainerAbstract container;

    public final boolean animate;

    public final SyncHeightMeasureLinearLayout contentLayout;

    public final Runnable endAction;

    public CollapseAnimationListener(
            CollapsableContainerAbstract container,
            boolean animate,
            SyncHeightMeasureLinearLayout contentLayout,
            Runnable endAction) {
        this.container = container;
        this.animate = animate;
        this.contentLayout = contentLayout;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        CollapsableContainerAbstract.setAnimating(this.container, false);
        if (!this.animate) {
            this.contentLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = this.contentLayout.getLayoutParams();
            // Wrap-content replaces the last animated pixel height, so content that changes later
            // still resizes the layout.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.contentLayout.setLayoutParams(params);
        }
        this.contentLayout.requestLayout();
        if (this.endAction != null) {
            this.endAction.run();
        }
        if (this.container.isExpanded()) {
            this.container.onExpanded();
        } else {
            this.container.onCollapsed();
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        CollapsableContainerAbstract.setAnimating(this.container, true);
        if (this.animate) {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
