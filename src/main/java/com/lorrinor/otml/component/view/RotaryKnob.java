package com.lorrinor.otml.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.Supplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A round track with a thumb: dragging the thumb clockwise adds time, counter-clockwise takes it
 * away, one complete turn being secondsPerCompleteTurn seconds. The time moves in steps of
 * minResolutionSeconds and never goes below 0; the selected part of the track is drawn in a
 * gradient.
 */
public class RotaryKnob extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Drawable thumbDrawable;
    private int minResolutionSeconds = 1;
    private int secondsPerCompleteTurn = 60;
    private int trackBgColor = Color.LTGRAY;
    private int trackSelectedStartColor = Color.DKGRAY;
    private int trackSelectedEndColor = Color.BLACK;
    private int trackWidth = 20;
    private boolean vibrationEnabled;
    private Function2<Object, Object, Unit> onTimeChanged;
    private Supplier<Unit> onDragStart;
    private Supplier<Unit> onDragEnd;
    private int timeInSeconds;
    /**
     * The unrounded drag total, so moves smaller than one step add up; timeInSeconds is this value
     * floored to a multiple of minResolutionSeconds.
     */
    private double rawSeconds;
    private double lastAngle;
    private boolean dragging;

    public RotaryKnob(Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbDrawable = drawable;
        invalidate();
    }

    public void setMinResolutionSeconds(int seconds) {
        // At least 1, because updateTime divides by it.
        minResolutionSeconds = Math.max(1, seconds);
    }

    public void setSecondsPerCompleteTurn(int seconds) {
        // At least 1, because onDraw divides by it.
        secondsPerCompleteTurn = Math.max(1, seconds);
        invalidate();
    }

    public void setTrackBgColor(int color) {
        trackBgColor = color;
        invalidate();
    }

    public void setTrackSelectedStartColor(int color) {
        trackSelectedStartColor = color;
        invalidate();
    }

    public void setTrackSelectedEndColor(int color) {
        trackSelectedEndColor = color;
        invalidate();
    }

    public void setTrackWidth(int width) {
        trackWidth = width;
        invalidate();
    }

    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    public void setOnTimeChanged(Function2<Object, Object, Unit> listener) {
        onTimeChanged = listener;
    }

    public void setOnDragStart(Supplier<Unit> listener) {
        onDragStart = listener;
    }

    public void setOnDragEnd(Supplier<Unit> listener) {
        onDragEnd = listener;
    }

    public int getTimeInSeconds() {
        return timeInSeconds;
    }

    public void setTimeInSeconds(int seconds) {
        // Negative input becomes 0, and the value is rounded down to the step as a drag would be,
        // but with no haptic tick.
        rawSeconds = Math.max(0, seconds);
        updateTime(false);
    }

    private void updateTime(boolean fromUser) {
        // Floors to the step: rawSeconds 47.9 with resolution 5 gives floor(9.58) * 5 = 45.
        int time = (int) (Math.floor(rawSeconds / minResolutionSeconds) * minResolutionSeconds);
        if (time != timeInSeconds) {
            timeInSeconds = time;
            if (fromUser && vibrationEnabled) {
                performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
            if (onTimeChanged != null) {
                // The int and boolean reach the listener boxed as Integer and Boolean.
                onTimeChanged.invoke(time, fromUser);
            }
        }
        // Redraws even when the step did not change.
        invalidate();
    }

    /** Angle of the point from the top, clockwise, in degrees 0..360. */
    private double angleOf(float x, float y) {
        // Screen y grows downward, so atan2(dx, -dy) measures clockwise from the top: a point
        // straight right of centre gives 90.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2.0, getHeight() / 2.0 - y));
        return angle < 0 ? angle + 360 : angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastAngle = angleOf(event.getX(), event.getY());
                // Keeps scrolling parents from taking over the gesture in the middle of a turn.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onDragStart != null) {
                    onDragStart.get();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    double angle = angleOf(event.getX(), event.getY());
                    double delta = angle - lastAngle;
                    // Unwraps the jump across the top: going from 350 to 10 degrees gives -340,
                    // which becomes +20.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    lastAngle = angle;
                    // Degrees become seconds: 90 degrees at 60 seconds per turn adds 15. The clamp
                    // stops turning back past 0 from building up a negative total.
                    rawSeconds = Math.max(0, rawSeconds + delta / 360 * secondsPerCompleteTurn);
                    updateTime(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Drops the fraction left over from the drag, so the next drag starts from the
                    // shown step.
                    rawSeconds = timeInSeconds;
                    if (onDragEnd != null) {
                        onDragEnd.get();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Insets by half the wider of the track and thumb so neither is clipped at the view's
        // edge.
        float inset = Math.max(trackWidth, thumbSize()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - inset;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setShader(null);
        trackPaint.setColor(trackBgColor);
        canvas.drawOval(oval, trackPaint);
        double turns = (double) timeInSeconds / secondsPerCompleteTurn;
        // After one full turn the arc stays full while the thumb keeps going round.
        float sweep = turns >= 1 ? 360f : (float) (turns * 360);
        if (sweep > 0) {
            SweepGradient gradient = new SweepGradient(cx, cy, trackSelectedStartColor, trackSelectedEndColor);
            android.graphics.Matrix rotation = new android.graphics.Matrix();
            // SweepGradient starts at the 3 o'clock position; turning it -90 degrees starts it at
            // the top, where the arc starts.
            rotation.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(rotation);
            trackPaint.setShader(gradient);
            canvas.drawArc(oval, -90, sweep, false, trackPaint);
            trackPaint.setShader(null);
        }
        if (thumbDrawable != null) {
            // Only the fraction of a turn places the thumb: 90 s at 60 s per turn is 1.5 turns, so
            // the thumb sits at 180 degrees, at the bottom.
            double angle = Math.toRadians((turns - Math.floor(turns)) * 360);
            int half = thumbSize() / 2;
            int tx = (int) (cx + radius * Math.sin(angle));
            int ty = (int) (cy - radius * Math.cos(angle));
            thumbDrawable.setBounds(tx - half, ty - half, tx + half, ty + half);
            thumbDrawable.draw(canvas);
        }
    }

    private int thumbSize() {
        if (thumbDrawable == null) {
            return 0;
        }
        int size = Math.max(thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());
        // A drawable with no intrinsic size gets twice the track width.
        return size > 0 ? size : trackWidth * 2;
    }
}
