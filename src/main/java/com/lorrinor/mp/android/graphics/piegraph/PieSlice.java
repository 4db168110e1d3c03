/*
 * Draws one filled pie wedge from startAngle to endAngle inside an oval that matches the view's
 * laid-out size, with an optional red outline for debugging. PieGraph sizes it with EXACTLY specs
 * and moves it through setAngle or an animation. setOpacity and setColorSlice switch the paint
 * colour between a translucent value and the original one.
 */
package com.lorrinor.mp.android.graphics.piegraph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

@SuppressLint("ViewConstructor")
public class PieSlice extends View {

    protected Paint  paint;

    protected RectF  rect;

    protected float  startAngle;

    protected float  endAngle;

    protected int    color;

    /**
     * Red one-pixel outline of the view bounds, drawn only while debug is set.
     */
    protected Paint  debugPaint;

    protected boolean debug;

    public PieSlice(final Context context, final int color) {
        super(context);

        this.color = color;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.color);
        this.paint.setStyle(Style.FILL);

        this.rect = new RectF();

        this.debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.debugPaint.setColor(Color.RED);
        this.debugPaint.setStyle(Style.STROKE);
        this.debugPaint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (this.debug) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), this.debugPaint);
        }

        // The sweep is endAngle minus startAngle and useCenter is true, so the arc is closed
        // through the centre into a wedge; on Android's canvas, angles are in degrees from three
        // o'clock and grow clockwise.
        canvas.drawArc(this.rect, this.startAngle, this.endAngle - this.startAngle, true, this.paint);
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // rect uses local coordinates, so the wedge fills the view wherever the parent places it.
        this.rect.set(0, 0, right - left, bottom - top);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // Only EXACTLY specs are accepted, matching what PieGraph.onMeasure passes; any other mode
        // throws.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalArgumentException("Unsupported " + MeasureSpec.getMode(widthMeasureSpec));
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalArgumentException("Unsupported " + MeasureSpec.getMode(heightMeasureSpec));
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setAngle(final float startAngle, final float endAngle) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;

        // Redraws with the new range; equal start and end angles draw nothing.
        invalidate();
    }

    public void setColorSlice() {
        // Restores the colour given at construction, undoing setOpacity.
        this.paint.setColor(this.color);
    }

    public void setDebug(final boolean debug) {
        this.debug = debug;
    }

    public void setDefaultAngleAnimated(final float angleFrom, final float angleTo) {
        final SliceAnimation anim = new SliceAnimation(this, angleFrom, angleTo);
        startAnimation(anim);
    }

    /**
     *
     * @param opacity
     *            between 0 and 1
     */
    public void setOpacity(final float opacity) {
        // Keeps the RGB bits and replaces alpha: opacity 0.5 rounds to 128, and multiplying by
        // 16^6 gives 0x80000000 through int wrap-around, so a colour of 0xFFFF0000 becomes
        // 0x80FF0000.
        final int colors = this.color & 0x00ffffff;

        final int opacityHex = Math.round(opacity * 255);
        final int hex = opacityHex * (int) Math.pow(16, 6);

        final int newColor = colors + hex;
        this.paint.setColor(newColor);
    }

}
