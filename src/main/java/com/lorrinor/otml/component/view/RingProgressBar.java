package com.lorrinor.otml.component.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.AnimatorSettings;

/**
 * A progress ring: the arc grows clockwise from the top to a full circle over the duration, or
 * shrinks from full in countdown mode, over a background ring and an optional centre image.
 */
public class RingProgressBar extends View implements CountdownController {

    private final AnimatorListenerAdapter animatorListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private RingTimerState tickAnimator;
    private RingTickTimer ticker;
    private Runnable onTickListener;
    private float angle;
    private int duration;
    private int startTime;
    private long lastProgressTime;
    private boolean countdown;
    private int progressColor;
    private int ringThickness = 8;
    private int ringBgColor;
    private Bitmap ringInternalBg;

    public RingProgressBar(Context context, AnimatorListenerAdapter animatorListener) {
        super(context);
        this.animatorListener = animatorListener;
        paint.setStyle(Paint.Style.STROKE);
    }

    public static boolean isCountdown(RingProgressBar bar) {
        return bar.countdown;
    }

    public static float getCurrentAngle(RingProgressBar bar) {
        return bar.angle;
    }

    public static void setCurrentAngle(RingProgressBar bar, float angle) {
        bar.angle = angle;
        bar.invalidate();
    }

    public static void setAnimatedAngle(RingProgressBar bar, float angle) {
        bar.angle = angle;
    }

    public static AnimatorListenerAdapter getAnimatorListener(RingProgressBar bar) {
        return bar.animatorListener;
    }

    public static Runnable getOnTickListener(RingProgressBar bar) {
        return bar.onTickListener;
    }

    public void setRingThickness(int thickness) {
        ringThickness = thickness;
        invalidate();
    }

    public void setRingBgColor(int color) {
        ringBgColor = color;
        invalidate();
    }

    public void setRingInternalBg(Bitmap bitmap) {
        ringInternalBg = bitmap;
        invalidate();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        } else if (tickAnimator != null) {
            tickAnimator.cancelled = true;
            tickAnimator.timer.cancel();
            tickAnimator = null;
        }
        if (ticker != null) {
            ticker.cancel();
        }
    }

    @Override
    public void cancel() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        stopAnimation();
    }

    @Override
    public void restart() {
        stopAnimation();
        lastProgressTime = 0;
        start();
    }

    @Override
    public void start() {
        long elapsed = lastProgressTime == 0 ? startTime : lastProgressTime;
        stopAnimation();
        if (AnimatorSettings.areAnimatorsEnabled(getContext())) {
            animator = ValueAnimator.ofObject(new RingProgressEvaluator(this), countdown ? 360f : 0f, countdown ? 0f : 360f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.addListener(animatorListener);
            animator.start();
            animator.setCurrentPlayTime(elapsed);
            ticker = new RingTickTimer(this, duration - elapsed);
            ticker.start();
        } else {
            tickAnimator = new RingTimerState(this);
            float done = duration > 0 ? 360f * elapsed / duration : 360f;
            setCurrentAngle(this, countdown ? 360f - done : done);
            float step = duration > 0 ? 360f * 200 / duration : 360f;
            tickAnimator.timer = new RingCountdownTimer(tickAnimator, duration - elapsed, step);
            tickAnimator.timer.start();
            animatorListener.onAnimationStart(null);
        }
    }

    @Override
    public void stop() {
        stopAnimation();
        float done = countdown ? 360f - angle : angle;
        lastProgressTime = (long) (done / 360f * duration);
    }

    @Override
    public void stopAndFill() {
        stopAnimation();
        setCurrentAngle(this, 360f);
    }

    @Override
    public void stopAndReset() {
        stopAnimation();
        setCurrentAngle(this, 0f);
    }

    @Override
    public void setCountdown(boolean countdown) {
        this.countdown = countdown;
    }

    @Override
    public void setCustomParametersToView() {
        invalidate();
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setOnTickListener(Runnable onTickListener) {
        this.onTickListener = onTickListener;
    }

    @Override
    public void setProgressColor(int color) {
        progressColor = color;
    }

    @Override
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float half = ringThickness / 2f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        if (ringInternalBg != null) {
            RectF inner = new RectF(oval);
            inner.inset(half, half);
            canvas.drawBitmap(ringInternalBg, null, inner, null);
        }
        paint.setStrokeWidth(ringThickness);
        paint.setColor(ringBgColor);
        canvas.drawOval(oval, paint);
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90f, angle, false, paint);
    }
}
