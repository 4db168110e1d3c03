/*
 * Animator listener for the collapse or expand animation of a CollapsableLinearLayout. Start runs
 * an optional start action. A normal end removes the screenshot view and its bitmap, restores the
 * children, puts back the saved height and sets Collapsed or Expanded before an optional end
 * action.
 */
package com.lorrinor.otml.component.view;

import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class LayoutAnimatorListener extends AnimatorListenerAdapter {
    public final CollapsableLinearLayout layout;
    public final Runnable startAction;
    public final int expandedState;
    public final Runnable endAction;
    /**
     * Set by onAnimationCancel; the animator still calls onAnimationEnd after a cancel, and this
     * flag makes that call skip all the end work.
     */
    public boolean cancelled;

    public LayoutAnimatorListener(CollapsableLinearLayout inst, Runnable onStart, int choice, Runnable onEnd) {
        layout = inst;
        startAction = onStart;
        expandedState = choice;
        endAction = onEnd;
        cancelled = false;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if ( !cancelled ) {
            layout.removeView(layout.screenShot);
            layout.screenShot.setImageBitmap(null);
            CollapsableLinearLayout.restoreChildsOf(layout);

            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.height = CollapsableLinearLayout.getSavedHeight(layout);

            // A choice of 0 means the animation collapsed the layout; any other value means it
            // expanded.
            if ( expandedState == 0 )
                CollapsableLinearLayout.setStatus(layout,CollapsableLinearLayout.State.Collapsed);
            else
                CollapsableLinearLayout.setStatus(layout,CollapsableLinearLayout.State.Expanded);

            Runnable r = endAction;
            if ( r != null )
                r.run();
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Runnable r = startAction;
        if ( r != null )
            r.run();
    }
}
