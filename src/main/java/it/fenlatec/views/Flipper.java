package it.fenlatec.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.y3_2;

import f6.h_2;
import f6.q_2;

/**
 * Frame that shows one child at a time and switches between children with a 3D flip animation.
 * currentPage is -1 until a page is chosen.
 */
public class Flipper extends FrameLayout {

    /**
     * The flip methods pass the literal 500L instead of using these constants, so changing the
     * constants has no effect.
     */
    private static final int ANIM_DURATION = 500;
    private static final float LOGIN_FACE_SMALL_SCALE = 0.5f;
    private int currentPage = -1;

    public Flipper(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.init();
    }

    public Flipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    public Flipper(Context context) {
        super(context);
        this.init();
    }

    public void init() {
        // Deferred with post so that the work runs once the children have been attached.
        this.post(new y3_2(this, 3));
    }

    // Rotates and shrinks the current page out, then rotates and grows the target page in.
    public void flipToLeft(int page) {
        // With currentPage at -1, getChildAt returns null, so the first page change must use
        // Animation.NONE.
        View fromView = this.getChildAt(this.currentPage);
        View toView = this.getChildAt(page);
        q_2 rotateOut = q_2.r(fromView, "rotationY", 0.0f, -90.0f);
        rotateOut.s(500L);
        rotateOut.o = new AccelerateInterpolator();
        // The listener's b callback hides fromView and shows toView. This swap happens between the
        // out phase and the in phase.
        rotateOut.a(new FlipToLeftListener(fromView, toView));
        q_2 scaleXOut = q_2.r(fromView, "scaleX", 1.0f, 0.5f);
        scaleXOut.s(500L);
        scaleXOut.o = new AccelerateInterpolator();
        q_2 scaleYOut = q_2.r(fromView, "scaleY", 1.0f, 0.5f);
        scaleYOut.s(500L);
        scaleYOut.o = new AccelerateInterpolator();
        h_2 outSet = new h_2();
        outSet.i(rotateOut, scaleXOut, scaleYOut);
        // The rotation runs from -270 to -360 degrees, which appears the same as -90 to 0, so the
        // incoming page ends up facing forward.
        q_2 rotateIn = q_2.r(toView, "rotationY", -270.0f, -360.0f);
        rotateIn.s(500L);
        rotateIn.o = new DecelerateInterpolator();
        q_2 scaleXIn = q_2.r(toView, "scaleX", 0.5f, 1.0f);
        scaleXIn.s(500L);
        scaleXIn.o = new DecelerateInterpolator();
        q_2 scaleYIn = q_2.r(toView, "scaleY", 0.5f, 1.0f);
        scaleYIn.s(500L);
        scaleYIn.o = new DecelerateInterpolator();
        h_2 inSet = new h_2();
        inSet.i(rotateIn, scaleXIn, scaleYIn);
        h_2 flipSet = new h_2();
        // The out set and in set are played as a sequence here.
        flipSet.h(outSet, inSet);
        flipSet.f();
    }

    // Same as flipToLeft, rotating in the opposite direction.
    public void flipToRight(int page) {
        View toView = this.getChildAt(page);
        View fromView = this.getChildAt(this.currentPage);
        q_2 rotateOut = q_2.r(fromView, "rotationY", 0.0f, 90.0f);
        rotateOut.s(500L);
        rotateOut.o = new AccelerateInterpolator();
        rotateOut.a(new FlipToRightListener(fromView, toView));
        q_2 scaleXOut = q_2.r(fromView, "scaleX", 1.0f, 0.5f);
        scaleXOut.s(500L);
        scaleXOut.o = new AccelerateInterpolator();
        q_2 scaleYOut = q_2.r(fromView, "scaleY", 1.0f, 0.5f);
        scaleYOut.s(500L);
        scaleYOut.o = new AccelerateInterpolator();
        h_2 outSet = new h_2();
        outSet.i(rotateOut, scaleXOut, scaleYOut);
        q_2 rotateIn = q_2.r(toView, "rotationY", -90.0f, 0.0f);
        rotateIn.s(500L);
        rotateIn.o = new DecelerateInterpolator();
        q_2 scaleXIn = q_2.r(toView, "scaleX", 0.5f, 1.0f);
        scaleXIn.s(500L);
        scaleXIn.o = new DecelerateInterpolator();
        q_2 scaleYIn = q_2.r(toView, "scaleY", 0.5f, 1.0f);
        scaleYIn.s(500L);
        scaleYIn.o = new DecelerateInterpolator();
        h_2 inSet = new h_2();
        inSet.i(rotateIn, scaleXIn, scaleYIn);
        h_2 flipSet = new h_2();
        flipSet.h(outSet, inSet);
        flipSet.f();
    }

    public void gotoNextPage() {
        // Out-of-range targets are ignored by setCurrentPage, so paging stops at either end.
        this.setCurrentPage(this.currentPage + 1);
    }

    public void gotoPreviousPage() {
        this.setCurrentPage(this.currentPage - 1);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof Flipper$SavedState)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(((Flipper$SavedState) parcelable).getSuperState());
            // The saved page is never read back. currentPage keeps its current value, so this call
            // fails its page != currentPage test and does nothing.
            this.setCurrentPage(this.currentPage, Flipper$Animation.NONE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Flipper$SavedState savedState = new Flipper$SavedState(parcelable);
        savedState.currentPage = this.currentPage;
        return savedState;
    }

    public void setCurrentPage(int page) {
        if (page >= 0 && page < this.getChildCount() && page != this.currentPage) {
            // A lower index flips left and a higher index flips right.
            if (page < this.currentPage) {
                this.setCurrentPage(page, Flipper$Animation.TO_LEFT);
            } else {
                this.setCurrentPage(page, Flipper$Animation.TO_RIGHT);
            }
        }
    }

    public void setCurrentPage(int page, Flipper$Animation animation) {
        if (page >= 0 && page < this.getChildCount() && page != this.currentPage) {
            // Every child except the current page is hidden, so only the outgoing and incoming
            // pages can be seen during the flip.
            for (int i = 0; i < this.getChildCount(); ++i) {
                View view = this.getChildAt(i);
                if (i == this.currentPage) continue;
                view.setVisibility(4);
            }
            if (animation == Flipper$Animation.NONE) {
                if (this.currentPage >= 0) {
                    this.getChildAt(this.currentPage).setVisibility(4);
                }
                this.getChildAt(page).setVisibility(0);
            } else if (animation == Flipper$Animation.TO_LEFT) {
                this.flipToLeft(page);
            } else {
                this.flipToRight(page);
            }
            // The page index is updated immediately, before the animation finishes.
            this.currentPage = page;
        }
    }

}
