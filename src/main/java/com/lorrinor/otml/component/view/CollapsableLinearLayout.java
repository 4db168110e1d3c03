/*
 * A LinearLayout that can shrink to zero height and grow back to its natural height, either at
 * once or through an animated height change. collapse() and expand() only record a pending
 * transition, its callbacks and whether to animate, then request layout. The next onMeasure
 * measures the content with an unbounded height into measuredExpandedHeight/Width, and the
 * onLayout that follows hands off to doCollapse or doExpand, so measure must run before the
 * transition starts. An animated run draws the content into a bitmap, hides the real children and
 * shows that bitmap in an ImageView at index 0. The doingScreenshot flag makes measure, layout and
 * draw behave as a plain LinearLayout while that bitmap is drawn.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.PostedEndAction;
import androidx.appcompat.widget.p4_2;

import animation.TimedValueAnimator;
import com.lorrinor.mp.android.view.ViewRunnableWrapper;
import com.lorrinor.otml.IdRes;

public
class CollapsableLinearLayout extends IcsLinearLayout
{
    /**
     * Factor shared by both static interpolators and the default interpolator field.
     */
    private final static float ACCELERATION = 3f;
    /**
     * Static, so all instances share these two; animateHeight chooses between them.
     */
    private final static
    Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(ACCELERATION),
                 DECELERATE_INTERPOLATOR = new DecelerateInterpolator(ACCELERATION);

    /**
     * Natural size from the last unbounded measure. Its height is where a collapse starts and
     * where an expand ends, and updateScreenshot sizes its bitmap from both values.
     */
    private int measuredExpandedHeight;
    private int measuredExpandedWidth;
    /**
     * Layout-param height captured when a fresh animation starts; forceAnimationStop writes it
     * back.
     */
    private int savedHeight;
    /**
     * Stops hideChilds from running twice, which would overwrite each saved visibility with GONE.
     */
    private boolean childsHidden;
    /**
     * True only while updateScreenshot draws the view into its bitmap.
     */
    private boolean doingScreenshot;
    private boolean animated;
    private State status = State.Expanded;
    /**
     * Set by collapse/expand and reset to None by doCollapse/doExpand in the layout pass that
     * follows.
     */
    private Transition transitionRequest = Transition.None;
    private TimedValueAnimator animator;
    private Interpolator interpolator = new AccelerateInterpolator(ACCELERATION);
    /**
     * Full animation length in milliseconds; animateHeight also subtracts elapsed time from it
     * when an animation is replaced.
     */
    private long duration = 350;

    /**
     * Held only from a collapse/expand call to the next layout, where they are handed on and
     * cleared.
     */
    private Runnable onAnimationStart;
    private Runnable onAnimationEnd;

    /**
     * Shows the bitmap snapshot during animations; MATRIX scale type draws it through the image
     * matrix instead of fitting it to the view.
     */
    protected ImageView screenShot;

    /**
     * Alternates the interpolator each time a running animation is replaced; a fresh start resets
     * it to 0.
     */
    short STATE = 0;

    /**
     * Collapsing and Expanding mean an animation is running. isCollapsed treats Collapsing as
     * collapsed, so toggle() during a collapse turns it into an expand.
     */
    enum State
    {
        Collapsed, Collapsing, Expanded, Expanding
    }

    enum Transition
    {
        Collapse, Expand, None
    }

    public
    CollapsableLinearLayout(Context context)
    {
        super(context);
        onInit();
    }

    public
    CollapsableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        onInit();
    }

    /**
     * Static accessors give outside code holding a layout reference access to private state;
     * setStatus changes the state directly, without a transition or a layout request.
     */
    public static
    int getSavedHeight(CollapsableLinearLayout layout)
    {
        return layout.savedHeight;
    }

    public static
    void setStatus(CollapsableLinearLayout layout, State status)
    {
        layout.status = status;
    }

    public static
    void restoreChildsOf(CollapsableLinearLayout layout)
    {
        layout.restoreChilds();
    }

    public void onInit() {
        screenShot = new ImageView(getContext());
        screenShot.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public
    void collapse()
    {
        collapse(null, null, true);
    }

    public
    void expand()
    {
        expand(null, null, true);
    }

    /**
     * Changes only the state, with no layout request. The next measure reports 0x0, and onDraw
     * skips drawing from then on.
     */
    public
    void forceCollapse()
    {
        status = State.Collapsed;
    }

    public
    long getAnimationDuration()
    {
        return duration;
    }

    public
    Interpolator getInterpolator()
    {
        return interpolator;
    }

    public
    boolean isCollapsed()
    {
        return status == State.Collapsed || status == State.Collapsing;
    }

    @Override
    public
    void onDraw(Canvas canvas)
    {
        // The snapshot must capture the content even while the layout is collapsed; otherwise a
        // collapsed layout draws nothing.
        if (doingScreenshot)
        {
            super.onDraw(canvas);
        }
        else if (status != State.Collapsed)
        {
            super.onDraw(canvas);
        }
    }

    @Override
    public
    boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Claims every touch during an animation, while the children are hidden and only the
        // snapshot shows.
        if (isAnimating())
        {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public
    void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // A layout pass during a snapshot must not start the pending transition.
        if (doingScreenshot) return;

        // Runs after onMeasure has stored measuredExpandedHeight for this pass.
        if (transitionRequest == Transition.Expand)
        {
            doExpand();
        }
        else if (transitionRequest == Transition.Collapse)
        {
            doCollapse();
        }
    }

    @Override
    public
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (doingScreenshot)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Measure once to find the height
        // Hack to measure the height of Linearlayout
        if (status == State.Collapsed && transitionRequest == Transition.None)
        {
            // Idle and collapsed: reports 0x0 without measuring any child.
            setMeasuredDimension(0, 0);
            return;
        }
        else if (isAnimating() && transitionRequest == Transition.None)
        {
            // While animating with nothing new requested, measures normally against the parent's
            // spec.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // An UNSPECIFIED height lets the children report their full natural height, whatever
        // height the layout has now, such as 0 or a value partway through an animation.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

        measuredExpandedHeight = getMeasuredHeight();
        measuredExpandedWidth = getMeasuredWidth();

        // When expanding from collapsed, the layout reports its full width but zero height, so it
        // stays closed until the animation grows it.
        if (status == State.Collapsed && transitionRequest == Transition.Expand)
        {
            setMeasuredDimension(measuredExpandedWidth, 0);
        }
        else
        {
            // The final size follows the parent's real spec, while measuredExpandedHeight keeps
            // the unbounded value.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public
    void setAnimationDuration(long duration)
    {
        this.duration = duration;
    }

    public
    void setInterpolator(Interpolator interpolator)
    {
        this.interpolator = interpolator;
    }

    public
    void toggle()
    {
        if (isCollapsed())
        {
            expand();
        }
        else
        {
            collapse();
        }
    }

    public
    void collapse(Runnable onAnimationStart,
                  Runnable onAnimationEnd,
                  boolean animated)
    {
        // Has no effect while collapsed or collapsing, and the callbacks passed in are then
        // dropped.
        if (!isCollapsed())
        {
            this.onAnimationStart = onAnimationStart;
            this.onAnimationEnd = onAnimationEnd;
            this.animated = animated;
            this.transitionRequest = Transition.Collapse;

            // Triggers onMeasure and then onLayout, which runs doCollapse.
            requestLayout();
        }
    }

    public
    void expand(Runnable onAnimationStart,
                Runnable onAnimationEnd,
                boolean animated)
    {
        // Has no effect unless collapsed or collapsing.
        if (isCollapsed())
        {
            this.onAnimationStart = onAnimationStart;
            this.onAnimationEnd = onAnimationEnd;
            this.animated = animated;
            this.transitionRequest = Transition.Expand;

            requestLayout();
        }
    }

    private
    void animateHeight(int fromHeight,
                       int toHeight,
                       Runnable onAnimationStart,
                       Runnable onAnimationEnd)
    {
        // The direction comes from the start height. doExpand passes (0, 300) for a 300px layout
        // and gets Expanding; doCollapse passes (300, 0) and gets Collapsing.
        if (fromHeight == 0)
            status = State.Expanding;
        else
            status = State.Collapsing;

        // Play-time offset applied after start; it stays 0 for a fresh animation.
        long duration = 0;

        // Replacing a running animation keeps the existing snapshot and hidden children and builds
        // a new animator over the full range.
        if (animator != null && (animator.isStarted() || animator.isRunning()))
        {
            long progress = animator.getCurrentPlayTime();

            animator.cancel();

            animator = TimedValueAnimator.ofObject(new LayoutHeightEvaluator(this), fromHeight, toHeight);
            animator.setDuration(this.duration);

            if (STATE == 0) {
                animator.setInterpolator(ACCELERATE_INTERPOLATOR);
                STATE = 1;
            }
            else {
                animator.setInterpolator(DECELERATE_INTERPOLATOR);
                STATE = 0;
            }

            // Skips the time already played: with duration 350 and progress 100 the new animator
            // starts at 250.
            duration = this.duration - progress;
        } else {
            STATE = 0;
            savedHeight = getLayoutParams().height;

            // The snapshot has to be drawn before hideChilds; with the children already GONE it
            // would capture nothing.
            updateScreenshot();
            hideChilds();

            // Added after hideChilds, so the snapshot view is not hidden itself and carries no
            // saved visibility tag.
            addView(screenShot, 0);

            animator = TimedValueAnimator.ofObject(new LayoutHeightEvaluator(this), fromHeight, toHeight);
            animator.setDuration(this.duration);
            animator.setInterpolator(DECELERATE_INTERPOLATOR);
        }

        animator.addListener(new
              LayoutAnimatorListener(this, onAnimationStart, toHeight, onAnimationEnd));
        animator.start();
        // Seeks to the offset computed above, which is 0 on a fresh start.
        animator.setCurrentPlayTime(duration);
    }

    private
    void doCollapse()
    {
        // Cleared first, so layout passes caused by the steps below do not run this again.
        transitionRequest = Transition.None;

        int height = measuredExpandedHeight;
        Runnable startListener = onAnimationStart;
        Runnable endListener = onAnimationEnd;

        // Cleared so that a later transition without callbacks does not reuse these.
        onAnimationStart = null;
        onAnimationEnd = null;

        if (animated)
        {
            animateHeight(height, 0, startListener, endListener);
        }
        else
        {
            // stop any animation first
            forceAnimationStop();

            // View.post runs its runnables in the order they were queued: start callback, collapse
            // step, end callback, final step.
            if (startListener != null) {
                post(new ViewRunnableWrapper(startListener, 2));
            }

            post(new CollapseRunnable(this));
            if (endListener != null) {
                post(new RunnableWrapper(endListener, 1));
            }

            post(new MultiTargetRunnable(this, 0));
        }
    }

    private
    void doExpand()
    {
        transitionRequest = Transition.None;

        Runnable startListener = onAnimationStart;
        Runnable endListener = onAnimationEnd;

        onAnimationStart = null;
        onAnimationEnd = null;

        int height = measuredExpandedHeight;

        if (animated)
        {
            animateHeight(0, height, startListener, endListener);
        }
        else
        {
            // stop any animation first
            forceAnimationStop();

            // Posted ahead of the expand steps so that, when present, it runs first; the end
            // callback comes after them.
            if (startListener != null) {
                post(new p4_2(startListener, 3));
            }

            post(new ExpandOrPreviewRunnable(this, 0));
            if (endListener != null) {
                post(new PostedEndAction(endListener, 3));
            }

            post(new ExpandRunnable(this));
        }
    }

    private
    void forceAnimationStop()
    {
        // Only a started or running animator needs undoing: the snapshot is removed, the
        // children's visibility is restored and the layout height is put back.
        if (animator != null && (animator.isStarted() || animator.isRunning()))
        {
            animator.cancel();
            removeView(screenShot);
            restoreChilds();
            getLayoutParams().height = savedHeight;
        }
    }

    private
    void hideChilds()
    {
        if (!childsHidden)
        {
            childsHidden = true;

            for (int i = 0; i < getChildCount(); i++)
            {
                View v = getChildAt(i);
                // Keeps each child's own visibility in a view tag, so that, for example, an
                // INVISIBLE child comes back INVISIBLE rather than VISIBLE.
                v.setTag(IdRes.collapseable_tag, v.getVisibility());

                v.setVisibility(GONE);
            }
        }
    }

    private
    boolean isAnimating()
    {
        return (status == State.Expanding || status == State.Collapsing);
    }

    private
    void restoreChilds()
    {
        if (childsHidden)
        {
            childsHidden = false;
            // Children with no saved tag, such as the snapshot view, are left alone, and each tag
            // is cleared after use so an old value is not applied again.
            for (int i = 0; i < getChildCount(); i++)
            {
                View v = getChildAt(i);
                Integer visibility = (Integer) v.getTag(IdRes.collapseable_tag);

                if (visibility != null)
                {
                    v.setVisibility(visibility);
                    v.setTag(IdRes.collapseable_tag, null);
                }
            }
        }
    }

    private
    void updateScreenshot()
    {
        // Lets draw() reach the normal LinearLayout drawing even while the layout is collapsed.
        doingScreenshot = true;
        // Needs the expanded size from a previous measure; a zero width or height is raised to
        // one pixel because createBitmap throws on zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, measuredExpandedWidth),
                                            Math.max(1, measuredExpandedHeight),
                                            Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        doingScreenshot = false;
        // Runs after the flag is cleared, so the passes it triggers use the custom collapse logic
        // again.
        invalidate();
        requestLayout();

        screenShot.setImageBitmap(bitmap);
    }
}
