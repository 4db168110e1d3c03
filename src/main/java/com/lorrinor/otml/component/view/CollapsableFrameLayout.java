/*
 * A frame layout whose height can be animated between 0 and its measured content height. expand
 * and collapse measure the content first. They then either run a height animation through
 * TimedValueAnimator, using a FrameHeightEvaluator and a FrameAnimatorListener, or, without
 * animation, post the begin action, the visibility change and the end action. A GONE visibility
 * counts as collapsed, and while the animating flag is set, touches are intercepted before they
 * reach the children.
 */
package com.lorrinor.otml.component.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import animation.TimedValueAnimator;

import com.lorrinor.otml.DispatchRunnable;

/**
 * 可折叠的空间
 * 该空间的高度变化的动画可以设置，该控件默认起止状态等价与View.Gone
 */
public class CollapsableFrameLayout extends NineFrameLayout {
    /**
     * Only animations started after setAnimationDuration use the new duration.
     */
    private long duration = 600;
    private Interpolator interpolator = new SmoothInterpolator();
    private TimedValueAnimator animator;
    /**
     * Changed only through setAnimating and read by onInterceptTouchEvent.
     */
    private boolean animating;
    /**
     * The direction of the latest animation, set in animateHeight. toggle reads it to reverse a
     * running collapse.
     */
    private boolean collapsing;

    public CollapsableFrameLayout(Context context) {
        super(context);
        onInit();
    }

    public CollapsableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CollapsableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit();
    }

    // lets the animation listener flag whether a height animation is running
    public static void setAnimating(CollapsableFrameLayout layout, boolean animating) {
        layout.animating = animating;
    }

    private void animateHeight(int heightStart, int heightTarget, final Runnable beginAction, final Runnable endAction) {
        long elapsedTime = -1;
        // A running animation is cancelled, and its elapsed play time is kept so the new animation
        // can start part of the way in.
        if(animator != null && (animator.isStarted() || animator.isRunning())) {
            elapsedTime = animator.getCurrentPlayTime();
            animator.cancel();
        }
        collapsing = heightTarget < heightStart;
        animator = TimedValueAnimator.ofObject(new FrameHeightEvaluator(CollapsableFrameLayout.this), heightStart, heightTarget);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addListener(new FrameAnimatorListener(this, heightStart, beginAction, heightTarget, endAction));
        animator.start();
        // The new animation starts as far in as the old one had left to run. For example, with a
        // duration of 600 and 200 elapsed, the reversal starts at 400 and has 200 left.
        if(elapsedTime != -1) {
            animator.setCurrentPlayTime(duration - elapsedTime);
        }
    }

    public void collapse() {
        collapse(null, null, true);
    }

    public void expand() {
        expand(null, null, true);
    }

    /**
     * Hides the view at once, with no animation and no actions run.
     */
    public void forceCollapse() {
        this.setVisibility(View.GONE);
    }

    public long getAnimationDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public boolean isCollapsed() {
        return getVisibility() == View.GONE;
    }

    /**
     * Measures with unbounded height and a width capped at the parent's measured width (unbounded
     * when there is no parent), then returns the measured height. This call overwrites the view's
     * own measured size until the next layout pass.
     */
    public int measureContentHeight() {
        final int heightSpec = MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED
        );
        final ViewGroup parentView = (ViewGroup)getParent();
        int widthSpec;
        if(parentView != null) {
            widthSpec = MeasureSpec.makeMeasureSpec(
                    parentView.getMeasuredWidth(),
                    MeasureSpec.AT_MOST
            );
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
            );
        }

        measure(widthSpec, heightSpec);

        return getMeasuredHeight();
    }

    public void onInit() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs, this layout takes every touch event, so the children receive
        // none.
        if(animating) return true;

        return super.onInterceptTouchEvent(ev);
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void toggle() {
        // A collapsed view expands. During a running collapse, the view reverses toward the
        // content height, picking up the elapsed time through animateHeight. In every other case
        // it collapses, and that collapse also reverses a running expansion the same way.
        if(isCollapsed()) {
            expand();
        } else if(collapsing && animator != null && (animator.isStarted() || animator.isRunning())) {
            animateHeight(0, measureContentHeight(), null, null);
        } else {
            collapse();
        }
    }

    public void collapse(Runnable beginAction, final Runnable endAction, boolean animate) {
        // Does nothing when the view is already GONE. The content is measured even when animate is
        // false.
        if(!isCollapsed()) {
            int height = measureContentHeight();
            if(animate) {
                animateHeight(height, 0, beginAction, endAction);
            } else {
                if(beginAction != null) {
                    // Posted runnables run in the order they were posted, so the begin action, the
                    // hiding and the end action run in that order after this call returns.
                    post(new DispatchRunnable(beginAction, 1));
                }
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                });
                if(endAction != null) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            endAction.run();
                        }
                    });
                }
            }
        }
    }


    public void expand(final Runnable beginAction, final Runnable endAction, boolean animate) {
        // The mirror of collapse: it acts only when GONE, and without animation it posts the begin
        // action, then the change to VISIBLE, then the end action.
        if(isCollapsed()) {
            int height = measureContentHeight();
            if(animate) {
                animateHeight(0, height, beginAction, endAction);
            } else {
                if(beginAction != null) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            beginAction.run();
                        }
                    });
                }
                post(new Runnable() {

                    @Override
                    public void run() {
                        setVisibility(View.VISIBLE);
                    }
                });
                if(endAction != null) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            endAction.run();
                        }
                    });
                }
                post(new androidx.recyclerview.widget.p_2(this, 4));
            }
        }
    }

    /**
     * A quintic ease-out, (x-1)^5 + 1, which maps 0 to 0 and 1 to 1 and rises fast at the start.
     * For example, an input of 0.5 gives 1 - 0.03125 = 0.96875.
     */
    public static class SmoothInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            input -= 1.0f;
            return input*input*input*input*input + 1.0f;
        }
    }
}
