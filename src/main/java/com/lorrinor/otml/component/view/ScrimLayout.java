package com.lorrinor.otml.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.IntEvaluator;
import animation.TimedValueAnimator;

/**
 * A layout that allows an overlay (blocking scrim) to be displayed over the entirety of its
 * contents, with the exception of views added via the {@link #addViewAboveScrim(View)} method.
 */
public class ScrimLayout extends FrameLayout {
    private ScrimView scrimView;
    private final IntEvaluator colorEvaluator = new ScrimColorEvaluator(this);

    private int duration = 500;

    /**
     * 204 of 255 is an alpha of about 80%.
     */
    private int obscuredAlpha = 204;

    public ScrimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrimLayout(Context context) {
        super(context);
        init();
    }

    public static ScrimView getScrimView(ScrimLayout layout) {
        return layout.scrimView;
    }

    @Override
    @Deprecated
    public void addView(View child, int width, int height) {
        // Disabled so callers must pick a side of the scrim through addView(View) or
        // addViewAboveScrim.
        throw new UnsupportedOperationException();
    }

    /** Add view.  This will be placed below the scrim */
    @Override
    public void addView(View child) {
        // Inserting at the scrim's index keeps this child beneath it, and beneath the views added
        // above the scrim.
        super.addView(child, indexOfChild(scrimView));
    }

    /** Add view.  This will be placed above the scrim */
    public void addViewAboveScrim(View child) {
        // Appending puts the child after the scrim, so it draws above it and is not blocked.
        super.addView(child);
    }

    public int getDuration() {
        return duration;
    }

    public Animator getObscureAnimator() {
        // Animates alpha from 0 to obscuredAlpha; the listener makes the scrim visible, so the
        // returned animator must be started for isObscured to change.
        TimedValueAnimator obscureAnimator = TimedValueAnimator.ofObject(colorEvaluator, 0, obscuredAlpha);
        obscureAnimator.addListener(new ScrimObscureListener(this));
        obscureAnimator.setDuration(duration);
        return obscureAnimator;
    }

    public Animator getRevealAnimator() {
        // Runs the obscure range in reverse; the scrim is only set INVISIBLE once the animation
        // ends, so isObscured stays true while it plays.
        TimedValueAnimator obscureAnimator = TimedValueAnimator.ofObject(colorEvaluator, obscuredAlpha, 0);

        obscureAnimator.addListener(new ScrimHideListener(this));
        obscureAnimator.setDuration(duration);
        return obscureAnimator;
    }

    public void init() {
        // Called from every constructor; the scrim must be added before any child so addView(View)
        // can rely on it being last.
        scrimView = new ScrimView(getContext());
        scrimView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrimView.setVisibility(View.INVISIBLE);
        super.addView(scrimView);
    }

    /** @return True if the scrim is obscuring the layout. */
    public boolean isObscured() {
        // Visibility rather than alpha decides this, so a scrim faded to 0 but not yet hidden
        // still counts as obscuring.
        return scrimView.getVisibility() == View.VISIBLE;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setScrimViewTouchListener(OnTouchListener onTouchListener) {
        scrimView.setOnTouchListener(onTouchListener);
    }
}
