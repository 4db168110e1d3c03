package com.lorrinor.mp.android.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A drawer at the bottom of its area: a handle over a content. Closed, only the handle shows at
 * the bottom; open, the content shows under the handle. A click on the handle toggles it.
 */
public class MPSlidingDrawer extends ViewGroup {

    private static final int MSG_ANIMATE = 1000;
    private static final int FRAME_DELAY = 16;
    /**
     * Each frame moves one twelfth of the content height, so an animation takes about 12 frames of
     * 16 ms, close to 200 ms.
     */
    private static final int ANIMATION_FRAMES = 12;

    private final View handle;
    private final View content;
    private final int handleAlign;
    private final Handler handler = new SlidingDrawerHandler(this);
    private boolean expanded;
    private boolean locked;
    private boolean animateOnClick = true;
    private boolean animating;
    /** How far the content is pushed down from the open position: 0 open, content height closed. */
    private int contentOffset = -1;
    /**
     * The offset the animation moves toward: 0 to open, the content height to close.
     */
    private int targetOffset;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;

    public MPSlidingDrawer(Context context, View handle, View content, int handleAlign) {
        super(context);
        this.handle = handle;
        this.content = content;
        this.handleAlign = handleAlign;
        addView(handle);
        addView(content);
        handle.setOnClickListener(new SlidingDrawerClickListener(this));
    }

    public static boolean isLocked(MPSlidingDrawer drawer) {
        return drawer.locked;
    }

    public static boolean isAnimateOnClick(MPSlidingDrawer drawer) {
        return drawer.animateOnClick;
    }

    /** One animation frame: moves the content toward its target and finishes there. */
    public static void doAnimation(MPSlidingDrawer drawer) {
        // A frame still queued after open() or close() stopped the animation does nothing.
        if (!drawer.animating) {
            return;
        }
        // At least 1 pixel per frame, so short content still reaches its target. For example, a
        // content height of 300 gives 25 px steps.
        int step = Math.max(1, drawer.content.getMeasuredHeight() / ANIMATION_FRAMES);
        int offset = drawer.contentOffset;
        // Clamped at the target, so the last step never overshoots.
        offset = offset < drawer.targetOffset ? Math.min(drawer.targetOffset, offset + step) : Math.max(drawer.targetOffset, offset - step);
        drawer.contentOffset = offset;
        drawer.requestLayout();
        if (offset == drawer.targetOffset) {
            drawer.animating = false;
            // Listeners fire only when the animation ends, and only if the state changed.
            drawer.setExpanded(offset == 0);
        } else {
            // A 16 ms delay is close to 60 frames per second.
            drawer.handler.sendMessageDelayed(drawer.handler.obtainMessage(MSG_ANIMATE), FRAME_DELAY);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAnimateOnClick(boolean animateOnClick) {
        this.animateOnClick = animateOnClick;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public boolean isOpened() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        // Jumps straight to the end state and stops any running animation.
        animating = false;
        contentOffset = 0;
        requestLayout();
        setExpanded(true);
    }

    public void close() {
        animating = false;
        // Uses the last measured height, which is 0 before the first measure. onLayout resets the
        // offset for a closed drawer anyway.
        contentOffset = content.getMeasuredHeight();
        requestLayout();
        setExpanded(false);
    }

    public void animateToggle() {
        if (expanded) {
            animateClose();
        } else {
            animateOpen();
        }
    }

    public void animateOpen() {
        animateTo(0);
    }

    public void animateClose() {
        animateTo(content.getMeasuredHeight());
    }

    private void animateTo(int offset) {
        targetOffset = offset;
        // Not laid out yet, so the animation starts from the closed position.
        if (contentOffset < 0) {
            contentOffset = content.getMeasuredHeight();
        }
        animating = true;
        // Drops a queued frame, so two frame chains never run at the same time.
        handler.removeMessages(MSG_ANIMATE);
        // The first frame runs on a later handler turn, not inside this call.
        handler.sendMessage(handler.obtainMessage(MSG_ANIMATE));
    }

    private void setExpanded(boolean open) {
        // Repeated calls with the same state do not notify the listeners again.
        if (open == expanded) {
            return;
        }
        expanded = open;
        if (open && openListener != null) {
            openListener.onDrawerOpened();
        } else if (!open && closeListener != null) {
            closeListener.onDrawerClosed();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The handle gets its natural height and at most the full width.
        handle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The content gets the height left under the handle, or any height when the parent sets no
        // limit.
        int contentHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight()), MeasureSpec.AT_MOST);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        int height = resolveSize(handle.getMeasuredHeight() + content.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int contentHeight = content.getMeasuredHeight();
        // Keeps a closed drawer closed after the content height changes. While animating or open,
        // the offset is left alone.
        if (contentOffset < 0 || (!animating && !expanded)) {
            contentOffset = contentHeight;
        }
        int handleWidth = handle.getMeasuredWidth();
        int handleLeft;
        // Any alignment other than RIGHT or CENTER_HORIZONTAL puts the handle on the left.
        if (handleAlign == Gravity.RIGHT) {
            handleLeft = width - handleWidth;
        } else if (handleAlign == Gravity.CENTER_HORIZONTAL) {
            handleLeft = (width - handleWidth) / 2;
        } else {
            handleLeft = 0;
        }
        // For example, with height 500, handle 50 and content 300: open (offset 0) puts the handle
        // at 150, and closed (offset 300) puts it at 450, so only the handle shows.
        int handleTop = height - handle.getMeasuredHeight() - contentHeight + contentOffset;
        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handle.getMeasuredHeight());
        int contentTop = handleTop + handle.getMeasuredHeight();
        // The content always spans the full width, whatever the handle alignment.
        content.layout(0, contentTop, width, contentTop + contentHeight);
    }
}
