/*
 * Drag callback that links a drag helper to a SlidingUpPanelLayout, sharing the panel's top, slide
 * offset, slide state and helper through static accessors. It captures only slideable children
 * while dragging is enabled. It keeps the dragged top within direction-dependent bounds and copies
 * each new top into the panel. On release it picks a settle target (either end or the anchor) from
 * the fling velocity and the current offset. When the helper goes idle, it maps the resting offset
 * to a slide state and dispatches the matching panel callback.
 */
package com.lorrinor.otml.component.view;

import android.view.View;

import androidx.biometric.DragHelperCallback;

public final class SlidingPanelDragCallback extends DragHelperCallback {

    public final SlidingUpPanelLayout panel;

    public SlidingPanelDragCallback(final SlidingUpPanelLayout panel) {
        super(0);
        this.panel = panel;
    }

    @Override
    public final void onViewPositionChanged(
            final View changedView,
            final int left,
            final int top,
            final int dx,
            final int dy) {
        // Only the new top is kept; left and the deltas are ignored.
        SlidingUpPanelLayout.setPanelTop(this.panel, top);
        this.panel.invalidate();
    }

    @Override
    public final void onViewReleased(
            final View releasedChild,
            final float  xVel,
            final float  yVel) {
        // Start at this direction's end bound: adding the slide range moves to the opposite end,
        // and adding anchorPoint times the range moves to the anchor.
        int top;
        if (SlidingUpPanelLayout.isSlidingUp(this.panel)) {
            top = SlidingUpPanelLayout.getMinTop(this.panel);
        } else {
            top = SlidingUpPanelLayout.getMinTop(this.panel)
                    - SlidingUpPanelLayout.getSlideRange(this.panel);
        }
        if (SlidingUpPanelLayout.getAnchorPoint(this.panel) != 0.0F) {
            // Both branches yield the anchor as a fraction of the range, truncated to whole pixels
            // first: anchor 0.3 with range 1000 gives 300 / 1000 = 0.3.
            float anchorSlideOffset;
            if (SlidingUpPanelLayout.isSlidingUp(this.panel)) {
                int anchorOffsetFromTop = (int)
                    (SlidingUpPanelLayout.getAnchorPoint(this.panel)
                            * SlidingUpPanelLayout.getSlideRange(this.panel));
                anchorSlideOffset = (float) anchorOffsetFromTop
                        / SlidingUpPanelLayout.getSlideRange(this.panel);
            } else {
                int anchorOffsetFromBottom = (int)
                    (SlidingUpPanelLayout.getAnchorPoint(this.panel)
                            * SlidingUpPanelLayout.getSlideRange(this.panel));
                int anchorOffsetFromTop =
                    SlidingUpPanelLayout.getLayoutHeight(this.panel) - anchorOffsetFromBottom;
                anchorSlideOffset = (float)
                    (SlidingUpPanelLayout.getLayoutHeight(this.panel)
                            - anchorOffsetFromTop)
                    / SlidingUpPanelLayout.getSlideRange(this.panel);
            }
            // A positive yVel, or no fling with the offset at or past the midpoint between anchor
            // and 1 (0.65 for anchor 0.3), settles at the far end.
            if (yVel > 0 || (yVel == 0 && SlidingUpPanelLayout.getSlideOffset(this.panel)
                    >= (1.0F + anchorSlideOffset) / 2)) {
                top += SlidingUpPanelLayout.getSlideRange(this.panel);
            } else if (yVel == 0
                    && SlidingUpPanelLayout.getSlideOffset(this.panel)
                    < (1.0F + anchorSlideOffset) / 2) {
                // With no fling, an offset from half the anchor fraction (0.15) up to 0.65 settles
                // at the anchor. Lower offsets, or a negative yVel, keep the start top.
                if (SlidingUpPanelLayout.getSlideOffset(this.panel) >= (anchorSlideOffset) / 2) {
                    // The compound assignment truncates the float product to an int: 0.3 times
                    // 1000 adds 300.
                    top += SlidingUpPanelLayout.getAnchorPoint(this.panel)
                            * SlidingUpPanelLayout.getSlideRange(this.panel);
                }
            }
        } else if (yVel > 0 || (yVel == 0 && SlidingUpPanelLayout.getSlideOffset(this.panel)
                > 0.5F)) {
            // Without an anchor the midpoint is 0.5: offset 0.6 with no fling goes to the far end,
            // while 0.4 stays at the start.
            top += SlidingUpPanelLayout.getSlideRange(this.panel);
        }
        SlidingUpPanelLayout.getDragHelper(this.panel).settleCapturedViewAt(releasedChild.getLeft(), top);
        this.panel.invalidate();
    }

    @Override
    public final int clampViewPositionVertical(
            final View child,
            final int top,
            final int dy) {
        int minTop;
        int maxTop;
        // Sliding up allows minTop to minTop + range, otherwise padding top minus range up to
        // padding top. With minTop 100 and range 800, 50 clamps to 100 and 1000 to 900.
        if (SlidingUpPanelLayout.isSlidingUp(this.panel)) {
            minTop = SlidingUpPanelLayout.getMinTop(this.panel);
            maxTop = minTop + SlidingUpPanelLayout.getSlideRange(this.panel);
        } else {
            maxTop = this.panel.getPaddingTop();
            minTop = maxTop - SlidingUpPanelLayout.getSlideRange(this.panel);
        }
        return Math.min(Math.max(top, minTop), maxTop);
    }

    @Override
    public final boolean tryCaptureView(final View view, final int pointerId) {
        // Layout params of any other type make this cast throw ClassCastException.
        if (SlidingUpPanelLayout.isDragDisabled(this.panel)) {
            return false;
        }
        return ((SlidingUpPanelLayout.LayoutParams) view.getLayoutParams()).slideable;
    }

    @Override
    public final int getViewVerticalDragRange() {
        return SlidingUpPanelLayout.getSlideRange(this.panel);
    }

    @Override
    public final void onViewCaptured(final View capturedChild, final int activePointerId) {
        this.panel.setAllChildrenVisible();
    }

    @Override
    public final void onViewDragStateChanged(final int state) {
        // The state argument is unused; the helper's own state is read instead. The anchor
        // fraction matches the release formula and is compared with exact float equality, so only
        // an exact landing counts as anchored.
        int anchorOffsetFromBottom = (int)
            (SlidingUpPanelLayout.getAnchorPoint(this.panel)
                    * SlidingUpPanelLayout.getSlideRange(this.panel));
        // 0: the drag helper is idle
        if (SlidingUpPanelLayout.getDragHelper(panel).getViewDragState() == 0) {
            if (SlidingUpPanelLayout.getSlideOffset(panel) == 0) {
                // Each branch acts only when the state actually changes, and records the new state
                // after its callback.
                if (SlidingUpPanelLayout.getSlideState(this.panel)
                        != SlidingUpPanelLayout.SlideState.EXPANDED) {
                    this.panel.updateObscuredViewVisibility();
                    this.panel.dispatchOnPanelExpanded(
                            SlidingUpPanelLayout.getPanelView(this.panel));
                    SlidingUpPanelLayout.setSlideState(this.panel, SlidingUpPanelLayout.SlideState.EXPANDED);
                }
            } else if (SlidingUpPanelLayout.getSlideOffset(this.panel)
                    == (float) anchorOffsetFromBottom / SlidingUpPanelLayout.getSlideRange(this.panel)) {
                if (SlidingUpPanelLayout.getSlideState(this.panel)
                        != SlidingUpPanelLayout.SlideState.ANCHORED) {
                    this.panel.updateObscuredViewVisibility();
                    this.panel.dispatchOnPanelAnchored(SlidingUpPanelLayout.getPanelView(
                            this.panel));
                    SlidingUpPanelLayout.setSlideState(this.panel, SlidingUpPanelLayout.SlideState.ANCHORED);
                }
            } else if (SlidingUpPanelLayout.getSlideState(this.panel)
                    != SlidingUpPanelLayout.SlideState.COLLAPSED) {
                // Any other resting offset counts as collapsed; this branch does not update
                // obscured view visibility.
                this.panel.dispatchOnPanelCollapsed(SlidingUpPanelLayout.getPanelView(
                        this.panel));
                SlidingUpPanelLayout.setSlideState(this.panel, SlidingUpPanelLayout.SlideState.COLLAPSED);
            }
        }
    }

}
