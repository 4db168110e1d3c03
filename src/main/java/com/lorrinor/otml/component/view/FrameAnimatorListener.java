/*
 * Animator listener that shows or hides a CollapsableFrameLayout. At start it may make the frame
 * visible, then runs an optional start action and flags the frame as animating. At end it either
 * hides the frame or returns its height to WRAP_CONTENT, clears the animating flag and runs an
 * optional end action.
 */
package com.lorrinor.otml.component.view;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public final class FrameAnimatorListener extends AnimatorListenerAdapter {
    public final CollapsableFrameLayout frame;
    public final int showOnStart;
    public final Runnable startAction;

    public final int hideOnEnd;
    public final Runnable endAction;

    public FrameAnimatorListener(CollapsableFrameLayout target, int startVisibility, Runnable onStart, int endVisibility, Runnable onEnd) {
        frame = target;
        showOnStart = startVisibility;
        startAction = onStart;
        hideOnEnd = endVisibility;
        endAction = onEnd;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // An end value of 0 hides the frame with GONE; any other value keeps it shown and replaces
        // the fixed height that the height animation left in its layout params.
        if ( hideOnEnd == 0 )
            frame.setVisibility(View.GONE);
        else {
            ViewGroup.LayoutParams lp = frame.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            frame.setLayoutParams(lp);
        }
        CollapsableFrameLayout.setAnimating(frame, false);

        Runnable r = endAction;
        if ( r != null )
            r.run();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Only View.VISIBLE is applied at start; any other value leaves the visibility as it is.
        if ( showOnStart == View.VISIBLE )
            frame.setVisibility(showOnStart);

        Runnable r = startAction;
        if ( r != null )
            r.run();
        CollapsableFrameLayout.setAnimating(frame, true);
    }
}
