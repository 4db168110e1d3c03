package com.lorrinor.otml.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import com.lorrinor.otml.component.OtmlContainerListener;

/**
 * Two children: the main view, filling the layout, and a panel over it that slides up from the
 * bottom. Collapsed, only the panel's drag view shows; dragging it (or the expand, collapse and
 * anchor calls) moves the panel, which can also rest at an anchor point. The slide offset is 0
 * when expanded and 1 when collapsed.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum SlideState {
        EXPANDED,
        COLLAPSED,
        ANCHORED
    }

    private final ViewDragHelper dragHelper;
    private final Paint coveredFadePaint = new Paint();
    private final Rect tmpRect = new Rect();
    private View dragView;
    private View[] actionViews = new View[0];
    private View panelView;
    private View mainView;
    private int coveredFadeColor;
    private int slideRange;
    private int panelHeight;
    private float slideOffset = 1.0f;
    private float anchorPoint;
    private boolean slidingEnabled = true;
    private boolean firstLayout = true;
    private SlideState slideState = SlideState.COLLAPSED;
    private OtmlContainerListener panelSlideListener;

    public SlidingUpPanelLayout(Context context) {
        super(context);
        // Lets this ViewGroup take part in drawing instead of being skipped as a plain container.
        setWillNotDraw(false);
        // A sensitivity below 1 makes ViewDragHelper's touch slop larger; at 0.5 it is doubled.
        dragHelper = ViewDragHelper.create(this, 0.5f, new SlidingPanelDragCallback(this));
        // The minimum fling velocity is 400 dp per second, converted to pixels for this display.
        dragHelper.setMinVelocity(400 * context.getResources().getDisplayMetrics().density);
    }

    public static void setPanelTop(SlidingUpPanelLayout panel, int top) {
        // Offset = (top - expanded top) / range: expanded top 300 with range 600 and top 600 gives
        // 0.5. A zero range gives 0 rather than dividing by zero.
        panel.slideOffset = panel.slideRange > 0 ? (float) (top - getMinTop(panel)) / panel.slideRange : 0;
        panel.invalidate();
    }

    public static boolean isSlidingUp(SlidingUpPanelLayout panel) {
        // This layout only ever slides upward.
        return true;
    }

    /** The panel's top when expanded. */
    public static int getMinTop(SlidingUpPanelLayout panel) {
        // Height 1000, no padding, drag view 100 and range 600 give 300 expanded; adding the range
        // gives 900 collapsed, with only the drag view left showing.
        return panel.getPaddingTop() + getLayoutHeight(panel) - panel.panelHeight - panel.slideRange;
    }

    public static int getSlideRange(SlidingUpPanelLayout panel) {
        return panel.slideRange;
    }

    public static float getAnchorPoint(SlidingUpPanelLayout panel) {
        return panel.anchorPoint;
    }

    public static int getLayoutHeight(SlidingUpPanelLayout panel) {
        return panel.getMeasuredHeight() - panel.getPaddingTop() - panel.getPaddingBottom();
    }

    public static float getSlideOffset(SlidingUpPanelLayout panel) {
        return panel.slideOffset;
    }

    public static ViewDragHelper getDragHelper(SlidingUpPanelLayout panel) {
        return panel.dragHelper;
    }

    public static boolean isDragDisabled(SlidingUpPanelLayout panel) {
        return !panel.slidingEnabled || panel.dragView == null;
    }

    public static SlideState getSlideState(SlidingUpPanelLayout panel) {
        return panel.slideState;
    }

    public static void setSlideState(SlidingUpPanelLayout panel, SlideState state) {
        panel.slideState = state;
    }

    public static View getPanelView(SlidingUpPanelLayout panel) {
        return panel.panelView;
    }

    public void setActionViews(View[] views) {
        actionViews = views;
    }

    public void setAnchorPoint(float anchorPoint) {
        // Values outside the open range 0..1 are ignored, and the previous anchor stays.
        if (anchorPoint > 0 && anchorPoint < 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setCoveredFadeColor(int color) {
        coveredFadeColor = color;
        invalidate();
    }

    public void setPanelSlideListener(OtmlContainerListener listener) {
        panelSlideListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean expandPane() {
        return slideTo(0.0f);
    }

    public boolean collapsePane() {
        return slideTo(1.0f);
    }

    public boolean expandPane(float offset) {
        return slideTo(offset);
    }

    private boolean slideTo(float offset) {
        if (panelView == null || !slidingEnabled) {
            return false;
        }
        // The main view may be INVISIBLE while covered; it must show again before the panel moves
        // off it.
        setAllChildrenVisible();
        // Offset 0 is the expanded top, and 1 is the collapsed top.
        int top = getMinTop(this) + (int) (offset * slideRange);
        // Returns false when the panel already sits at the target, so no animation is posted.
        if (dragHelper.smoothSlideViewTo(panelView, panelView.getLeft(), top)) {
            postInvalidateOnAnimation();
            return true;
        }
        return false;
    }

    public void setAllChildrenVisible() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == INVISIBLE) {
                child.setVisibility(VISIBLE);
            }
        }
    }

    /** Hides the main view while the expanded panel covers it whole. */
    public void updateObscuredViewVisibility() {
        if (mainView == null || panelView == null) {
            return;
        }
        // Hidden only when the panel spans the whole main view and its background is opaque;
        // otherwise the main view would show through.
        boolean covered = panelView.getTop() <= mainView.getTop() && panelView.getBottom() >= mainView.getBottom()
                && panelView.getBackground() != null && panelView.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE;
        mainView.setVisibility(covered ? INVISIBLE : VISIBLE);
    }

    public void dispatchOnPanelExpanded(View panel) {
        notifyContainer("did_expand");
    }

    public void dispatchOnPanelCollapsed(View panel) {
        notifyContainer("did_collapse");
    }

    public void dispatchOnPanelAnchored(View panel) {
        notifyContainer("did_anchor");
    }

    private void notifyContainer(String trigger) {
        if (panelSlideListener != null) {
            panelSlideListener.container.manageTrigger(trigger);
        }
    }

    private boolean isUnder(View view, float x, float y) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(parentLocation);
        // Event coordinates are relative to this layout, so they are shifted to screen coordinates
        // before comparing with the view.
        int screenX = parentLocation[0] + (int) x;
        int screenY = parentLocation[1] + (int) y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    private boolean isDraggable(MotionEvent ev) {
        if (!isUnder(dragView, ev.getX(), ev.getY())) {
            return false;
        }
        // A touch on an action view inside the drag view goes to that view and does not start a
        // drag.
        for (View actionView : actionViews) {
            if (isUnder(actionView, ev.getX(), ev.getY())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDragDisabled(this)) {
            // Resets the helper so no half-tracked gesture carries over.
            dragHelper.cancel();
            return false;
        }
        // Only the down event is hit-tested; once the helper accepts a gesture, it decides for the
        // rest of it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isDraggable(ev)) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDragDisabled(this)) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Returns true so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the settle animation one step and asks for another frame until it ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int layoutWidth = width - getPaddingLeft() - getPaddingRight();
        int layoutHeight = height - getPaddingTop() - getPaddingBottom();
        // Child 0 is the main view and child 1 is the panel; any further children are measured but
        // do not slide.
        mainView = getChildCount() > 0 ? getChildAt(0) : null;
        panelView = getChildCount() > 1 ? getChildAt(1) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.slideable = child == panelView;
            // WRAP_CONTENT may use up to the layout height; MATCH_PARENT and other negative sizes
            // fill it; a fixed size is exact.
            int childHeightSpec = lp.height == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.height >= 0 ? lp.height : layoutHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
        if (panelView != null) {
            if (dragView != null) {
                // An unspecified height gives the drag view's natural height, which is the strip
                // left showing when collapsed.
                dragView.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                panelHeight = dragView.getMeasuredHeight();
            }
            // The panel height is capped at the layout height, minus the strip: panel 800, layout
            // 1000 and strip 100 give 700. It is never negative.
            slideRange = Math.max(0, Math.min(panelView.getMeasuredHeight(), layoutHeight) - panelHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The offset comes from the slide state only on first layout; later layouts keep the
        // offset the drag set.
        if (firstLayout) {
            slideOffset = slideState == SlideState.EXPANDED ? 0.0f
                    : slideState == SlideState.ANCHORED ? anchorPoint : 1.0f;
            firstLayout = false;
        }
        if (mainView != null) {
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
        if (panelView != null) {
            int panelTop = getMinTop(this) + (int) (slideOffset * slideRange);
            panelView.layout(left, panelTop, left + panelView.getMeasuredWidth(), panelTop + panelView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mainView && panelView != null && coveredFadeColor != 0 && slideOffset < 1) {
            // The fade strengthens as the panel rises: base alpha 200 at offset 0.25 gives 150.
            int baseAlpha = (coveredFadeColor & 0xff000000) >>> 24;
            int alpha = (int) (baseAlpha * (1 - slideOffset));
            coveredFadePaint.setColor(alpha << 24 | (coveredFadeColor & 0xffffff));
            child.getHitRect(tmpRect);
            // Only the part of the main view above the panel is faded.
            tmpRect.bottom = Math.min(tmpRect.bottom, panelView.getTop());
            canvas.drawRect(tmpRect, coveredFadePaint);
        }
        return result;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Width and height carry over; margins from p do not.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.slideState = slideState;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        slideState = ss.slideState;
        // Makes the next layout place the panel by the restored state and not by the old offset.
        firstLayout = true;
        requestLayout();
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /** True for the panel, the child that slides. */
        public boolean slideable;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public static class SavedState extends BaseSavedState {

        /**
         * Parcelable needs this static CREATOR to rebuild the state.
         */
        public static final Parcelable.Creator CREATOR = new SlidingPanelSavedStateCreator();

        public SlideState slideState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass data as the constant's name, so renaming a constant
            // changes what is stored.
            out.writeString(slideState.toString());
        }
    }
}
