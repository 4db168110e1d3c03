/*
 * Horizontal progress bar that runs a timed count up or countdown over a duration, with progress
 * in the same units as that duration. start picks one of two paths. When animators are enabled, an
 * ObjectAnimator animates the progress property while an AnimatorCountdownTimer runs beside it;
 * otherwise a LinearProgressState holds a LinearProgressTimer. lastProgressTime is shared state:
 * stop saves how far the run got, start resumes from it, and restart clears it so the run begins
 * from startTime. The bar's max and tint follow setDuration and setProgressColor only after
 * setCustomParametersToView is called.
 */
package com.lorrinor.otml.component.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.AnimatorSettings;

import com.lorrinor.otml.StyleIds;

import drawable.DrawableFactory;

public class LinearProgressBar extends ProgressBar implements CountdownController
{

    /**
     * Timer-driven state used when animators are off.
     */
    private LinearProgressState tickAnimator;
    private ObjectAnimator animator;
    private int duration;
    private int progressColor;
    private int startTime;
    /**
     * Time already passed when the run was last stopped; 0 means the next start begins from
     * startTime.
     */
    private long lastProgressTime;
    private boolean isCountdown;
    private final AnimatorListenerAdapter animatorListener;
    private Runnable onTickListener;
    private AnimatorCountdownTimer ticker;

    public LinearProgressBar(Context context, AnimatorListenerAdapter animatorListenerAdapter)
    {
        super(new ContextThemeWrapper(context, StyleIds.OtmlProgressBarHorizontal), null, 0);
        this.animatorListener = animatorListenerAdapter;
        ShapeDrawable progress = DrawableFactory.createShape(Color.WHITE);
        // The background layer is transparent, and the white fill is clipped from the left by the
        // progress level; the layer ids tell ProgressBar which layer to clip.
        Drawable[] layers = new Drawable[2];
        layers[0] = DrawableFactory.createShape(Color.TRANSPARENT);
        layers[1] = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        setProgressDrawable(layerDrawable);
    }

    /**
     * These static accessors expose private fields to code that holds only a reference to the bar.
     */
    public static AnimatorListenerAdapter getAnimatorListener(LinearProgressBar bar)
    {
        return bar.animatorListener;
    }

    public static boolean isCountdown(LinearProgressBar bar)
    {
        return bar.isCountdown;
    }

    public static Runnable getOnTickListener(LinearProgressBar bar)
    {
        return bar.onTickListener;
    }

    /**
     * Only one path is stopped per call: the animator if present, else the tick state.
     * Animator.cancel still sends cancel and end callbacks to animatorListener.
     */
    private void stopAnimation()
    {
        if (animator != null)
        {
            animator.cancel();
            animator = null;
        }
        else if (tickAnimator != null)
        {
            tickAnimator.cancelled = true;
            tickAnimator.timer.cancel();
            tickAnimator = null;
        }
        if (ticker != null)
        {
            ticker.cancel();
        }
    }

    @Override
    public void cancel()
    {
        if (animator != null)
        {
            // Listeners are removed before end so animatorListener gets no end callback; end moves
            // the progress to the final value, 0 in countdown or duration otherwise.
            animator.removeAllListeners();
            animator.end();
            animator.cancel();
            animator = null;
        }
        else if (tickAnimator != null)
        {
            tickAnimator.cancelled = true;
            tickAnimator.timer.cancel();
            tickAnimator = null;
        }
        if (ticker != null)
        {
            ticker.cancel();
        }
    }

    @Override
    public void restart()
    {
        stopAnimation();
        lastProgressTime = 0;
        start();
    }

    @Override
    public void setCountdown(boolean countdown)
    {
        isCountdown = countdown;
    }

    @Override
    public void setCustomParametersToView()
    {
        // SRC_IN keeps each layer's alpha and replaces its color, so the white fill takes
        // progressColor while the transparent background stays transparent.
        getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        // Max equals duration, so progress reads directly as time units of the run.
        setMax(duration);
    }

    @Override
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    @Override
    public void setOnTickListener(Runnable onTickListener)
    {
        this.onTickListener = onTickListener;
    }

    @Override
    public void setProgressColor(int color)
    {
        progressColor = color;
    }

    @Override
    public void setStartTime(int time)
    {
        startTime = time;
    }

    @Override
    public void start()
    {
        boolean animatorsEnabled = AnimatorSettings.areAnimatorsEnabled(getContext());
        // 0 means there is no saved progress, so a fresh run begins at startTime.
        long lastProgressTime = (this.lastProgressTime == 0 ? startTime : this.lastProgressTime);
        if (animatorsEnabled)
        {
            float durationScale = 1;
            try
            {
                // The scale falls back to 1 if the setting cannot be read.
                durationScale =
                        Settings.Global.getFloat(getContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, durationScale);
            }
            catch (Exception ignored)
            {
            }
            // Example: duration 10000, scale 2 and 4000 passed give length 5000 and play time
            // 2000, the same 40% point.
            long time = (long) (lastProgressTime / durationScale);
            int duration2 = (int) (duration / durationScale);
            if (animator != null)
            {
                animator.cancel();
            }
            if (ticker != null)
            {
                ticker.cancel();
            }
            // Countdown animates from full to empty, otherwise from empty to full.
            if (isCountdown)
            {
                animator = ObjectAnimator.ofInt(this, "progress", duration, 0);
            }
            else
            {
                animator = ObjectAnimator.ofInt(this, "progress", 0, duration);
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration2);
            animator.addListener(animatorListener);
            animator.start();
            // The play time is set after start so the run jumps to the resume point.
            animator.setCurrentPlayTime(time);

            // The ticker gets the remaining scaled time, 3000 in the example above.
            ticker = new AnimatorCountdownTimer(LinearProgressBar.this, duration2 - time);
            ticker.start();
        }
        else
        {
            // Animators are off: drive the progress with a countdown timer instead
            if (tickAnimator != null)
            {
                tickAnimator.cancelled = true;
                tickAnimator.timer.cancel();
            }
            tickAnimator = new LinearProgressState(this);
            int toPass;
            if (isCountdown)
            {
                // Countdown shows what is left: duration 10000 with 4000 passed shows 6000.
                toPass = duration - (int) lastProgressTime;
                setProgress(toPass);
            }
            else
            {
                toPass = (int) lastProgressTime;
                setProgress(toPass);
            }

            if (tickAnimator.timer != null)
            {
                tickAnimator.cancelled = true;
                tickAnimator.timer.cancel();
                tickAnimator.cancelled = false;
            }

            // This timer runs for the unscaled remaining time.
            tickAnimator.timer = new LinearProgressTimer(tickAnimator, duration - lastProgressTime);
            tickAnimator.timer.start();

            // Signals the start to the listener directly, since no animator does it on this path;
            // null is passed in place of an animator.
            animatorListener.onAnimationStart(null);
        }
    }

    @Override
    public void stop()
    {
        stopAnimation();
        // Saves the time passed so the next start resumes from it. In countdown mode the progress
        // is the amount left, so it is taken from the duration.
        lastProgressTime = isCountdown ? duration - getProgress() : getProgress();
    }

    /**
     * Neither this nor stopAndReset changes lastProgressTime, so a later start resumes from the
     * last stop or from startTime.
     */
    @Override
    public void stopAndFill()
    {
        stopAnimation();
        setProgress(getMax());
    }

    @Override
    public void stopAndReset()
    {
        stopAnimation();
        setProgress(0);
    }
}
