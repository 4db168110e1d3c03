/*
 * Shows one child page at a time in a FrameLayout and switches pages with a card-flip animation.
 * setCurrentPage validates the target, picks a direction from the index and hides the other pages.
 * It then either swaps visibility at once or calls flipToLeft or flipToRight. Those run an out
 * phase on the old page and then an in phase on the new one, with FlipToLeftListener or
 * FlipToRightListener swapping visibility between the phases. currentPage is the shared state: it
 * is saved and restored through SavedState, and it changes as soon as a switch starts.
 */
package it.fenlatec.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.FlipperFirstPageTask;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Flipper extends FrameLayout {

    private static final int ANIM_DURATION = 500;
    private static final float LOGIN_FACE_SMALL_SCALE = 0.5f;
    /**
     * -1 means no page has been shown yet, so the first switch has no old page to hide.
     */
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

    /**
     * Posted instead of run at once, so it executes later on the view's message queue rather than
     * inside the constructor; each constructor calls it.
     */
    public void init() {
        this.post(new FlipperFirstPageTask(this, 3));
    }

    // Rotates and shrinks the current page out, then rotates and grows the target page in.
    public void flipToLeft(int page) {
        View fromView = this.getChildAt(this.currentPage);
        View toView = this.getChildAt(page);
        // The old page turns from 0 to -90 degrees and ends edge-on, shrinking to half size along
        // an accelerating curve.
        ObjectAnimator rotateOut = ObjectAnimator.ofFloat(fromView, "rotationY", 0.0f, -90.0f);
        rotateOut.setDuration(500L);
        rotateOut.setInterpolator(new AccelerateInterpolator());
        // The listener's end callback hides fromView and shows toView. This swap happens between the
        // out phase and the in phase.
        rotateOut.addListener(new FlipToLeftListener(fromView, toView));
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(fromView, "scaleX", 1.0f, 0.5f);
        scaleXOut.setDuration(500L);
        scaleXOut.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(fromView, "scaleY", 1.0f, 0.5f);
        scaleYOut.setDuration(500L);
        scaleYOut.setInterpolator(new AccelerateInterpolator());
        AnimatorSet outSet = new AnimatorSet();
        outSet.playTogether(rotateOut, scaleXOut, scaleYOut);
        // -270 degrees looks the same as 90, so the new page starts edge-on just as the old one
        // ended. It then turns on to -360, face-on, continuing in the same direction.
        ObjectAnimator rotateIn = ObjectAnimator.ofFloat(toView, "rotationY", -270.0f, -360.0f);
        rotateIn.setDuration(500L);
        rotateIn.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(toView, "scaleX", 0.5f, 1.0f);
        scaleXIn.setDuration(500L);
        scaleXIn.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(toView, "scaleY", 0.5f, 1.0f);
        scaleYIn.setDuration(500L);
        scaleYIn.setInterpolator(new DecelerateInterpolator());
        AnimatorSet inSet = new AnimatorSet();
        inSet.playTogether(rotateIn, scaleXIn, scaleYIn);
        AnimatorSet flipSet = new AnimatorSet();
        // The in set starts only after the out set ends, so a full flip lasts 1000 ms: 500 out
        // plus 500 in.
        flipSet.playSequentially(outSet, inSet);
        flipSet.start();
    }

    // Same as flipToLeft, rotating in the opposite direction.
    public void flipToRight(int page) {
        View toView = this.getChildAt(page);
        View fromView = this.getChildAt(this.currentPage);
        // Mirrors flipToLeft: the old page goes out from 0 to 90 degrees and the new one comes in
        // from -90 to 0, so the turn keeps the positive direction.
        ObjectAnimator rotateOut = ObjectAnimator.ofFloat(fromView, "rotationY", 0.0f, 90.0f);
        rotateOut.setDuration(500L);
        rotateOut.setInterpolator(new AccelerateInterpolator());
        rotateOut.addListener(new FlipToRightListener(fromView, toView));
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(fromView, "scaleX", 1.0f, 0.5f);
        scaleXOut.setDuration(500L);
        scaleXOut.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(fromView, "scaleY", 1.0f, 0.5f);
        scaleYOut.setDuration(500L);
        scaleYOut.setInterpolator(new AccelerateInterpolator());
        AnimatorSet outSet = new AnimatorSet();
        outSet.playTogether(rotateOut, scaleXOut, scaleYOut);
        ObjectAnimator rotateIn = ObjectAnimator.ofFloat(toView, "rotationY", -90.0f, 0.0f);
        rotateIn.setDuration(500L);
        rotateIn.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(toView, "scaleX", 0.5f, 1.0f);
        scaleXIn.setDuration(500L);
        scaleXIn.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(toView, "scaleY", 0.5f, 1.0f);
        scaleYIn.setDuration(500L);
        scaleYIn.setInterpolator(new DecelerateInterpolator());
        AnimatorSet inSet = new AnimatorSet();
        inSet.playTogether(rotateIn, scaleXIn, scaleYIn);
        AnimatorSet flipSet = new AnimatorSet();
        flipSet.playSequentially(outSet, inSet);
        flipSet.start();
    }

    /**
     * setCurrentPage drops out-of-range targets, so on the last page this does nothing.
     */
    public void gotoNextPage() {
        this.setCurrentPage(this.currentPage + 1);
    }

    /**
     * On page 0 the target -1 is rejected the same way.
     */
    public void gotoPreviousPage() {
        this.setCurrentPage(this.currentPage - 1);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(((SavedState) parcelable).getSuperState());
            // The saved page is shown again without animation, posted after init's first page.
            final int savedPage = ((SavedState) parcelable).currentPage;
            this.post(() -> this.setCurrentPage(savedPage, Animation.NONE));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Adds currentPage on top of the superclass state so that the shown page survives
        // recreation.
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.currentPage = this.currentPage;
        return savedState;
    }

    /**
     * A lower page flips left and a higher one flips right; for example, going from 2 to 0 uses
     * TO_LEFT and going from 0 to 2 uses TO_RIGHT.
     */
    public void setCurrentPage(int page) {
        if (page >= 0 && page < this.getChildCount() && page != this.currentPage) {
            if (page < this.currentPage) {
                this.setCurrentPage(page, Animation.TO_LEFT);
            } else {
                this.setCurrentPage(page, Animation.TO_RIGHT);
            }
        }
    }

    public void setCurrentPage(int page, Animation animation) {
        // Negative, out-of-range and same-page targets do nothing; with 3 children, -1, 3 and the
        // current page are all ignored.
        if (page >= 0 && page < this.getChildCount() && page != this.currentPage) {
            // Every page except the current one is hidden first, so only the old and new pages
            // take part in the switch.
            for (int i = 0; i < this.getChildCount(); ++i) {
                View view = this.getChildAt(i);
                if (i == this.currentPage) continue;
                view.setVisibility(View.INVISIBLE);
            }
            if (animation == Animation.NONE) {
                // The old page is hidden only if one was shown; -1 means there is none.
                if (this.currentPage >= 0) {
                    this.getChildAt(this.currentPage).setVisibility(View.INVISIBLE);
                }
                this.getChildAt(page).setVisibility(View.VISIBLE);
            } else if (animation == Animation.TO_LEFT) {
                this.flipToLeft(page);
            } else {
                this.flipToRight(page);
            }
            // A call made while a flip is still running therefore uses this target as its old
            // page.
            this.currentPage = page;
        }
    }

    /** How setCurrentPage changes page. */
    public enum Animation {
        /**
         * Swaps visibility directly; this mode is used when restoring saved state.
         */
        NONE,
        TO_LEFT,
        TO_RIGHT
    }

    /**
     * Parcelable state that carries the page index across recreation.
     */
    static class SavedState extends View.BaseSavedState {

        /**
         * Android reads this static field to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        public int currentPage;

        public SavedState(Parcel parcel) {
            super(parcel);
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            // Written after the superclass data; SavedStateCreator reads it back in that order.
            parcel.writeInt(this.currentPage);
        }
    }
}
