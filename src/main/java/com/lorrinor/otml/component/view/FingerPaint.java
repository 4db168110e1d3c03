/*
 * A view for freehand drawing with one finger. Touch events build a smoothed Path; lifting the
 * finger draws that path into an offscreen bitmap and clears it. onDraw paints the background
 * color, then the bitmap, then the path still in progress. The bitmap is only created in
 * onSizeChanged, so the view must have been sized before touch-up, drawing, reset or getDrawing
 * use it. The first finger move after creation or a reset notifies the listener once.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrinor.otml.ColorRes;
import com.lorrinor.otml.DimenRes;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.StyleIds;
import com.lorrinor.otml.StyleableIds;
import com.lorrinor.otml.component.DrawingComponent;

public class FingerPaint extends View {
    /**
     * Minimum movement in pixels, on either axis, before a move extends the path.
     */
    private static final float TOUCH_TOLERANCE = 2f;

    /**
     * Used only through a cast to DrawingComponent in touch_move.
     */
    private OverlayMarker onPaintStartListener;
    /**
     * Offscreen bitmap holding all finished strokes; it is replaced on every size change.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Path mPath;

    private float mX, mY;
    /**
     * Set by the first move and cleared by reset().
     */
    private boolean hasPaintSomething = false;

    private int mBGColor;

    public FingerPaint(Context context) {
        this(context, null);
    }

    public FingerPaint(Context context, AttributeSet attrs) {
        this(context, attrs, StyleIds.FingerPaintDefault);
    }

    public FingerPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor the resource lookups are skipped and the paints stay null.
        if (isInEditMode()) {
            return ;
        }

        Resources res = getResources();
        float defStrokeWidth = res.getDimension(DimenRes.otml_fingerpaint_strtoke_width_default);
        int defStrokeColor = res.getColor(ColorRes.otml_fingerpaint_stroke_color_default);
        int defBGColor = res.getColor(ColorRes.otml_fingerpaint_bgcolor_default);

        // Values come first from XML attributes, then from the default style, then from the
        // resource defaults loaded above.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.FingerPaint, defStyleAttr, 0);
        float strokeWidth = attributes.getDimension(StyleableIds.FingerPaint_strokeWidth, defStrokeWidth);
        int strokeColor = attributes.getColor(StyleableIds.FingerPaint_strokeColor, defStrokeColor);
        mBGColor = attributes.getColor(StyleableIds.FingerPaint_bgcolor, defBGColor);
        // Checked only in debug mode, because equal colors would make every stroke invisible
        // against the background.
        if (OtmlApplication.isDebugMode()) {
            if (strokeColor == mBGColor) {
                throw new IllegalArgumentException("Background color and stroke color cant be equals.");
            }
        }
        attributes.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(strokeColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Uses the previous point as the control point and the midpoint as the endpoint: from
            // (10,10) to (14,12) the curve ends at (12,11). A move only to (11,11) is skipped, and
            // the anchor stays at (10,10).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }

        // Fires once per drawing, on the first move even if it is under the tolerance.
        if (!this.hasPaintSomething && onPaintStartListener != null) {
            this.hasPaintSomething = true;
            ((DrawingComponent) onPaintStartListener).manageTrigger("did_start_drawing");
        }
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_up() {
        // Closes the path at the last accepted point.
        mPath.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }

    public Bitmap getDrawing() {
        // Built from the offscreen bitmap, so it holds the background and finished strokes but not
        // a stroke still in progress.
        return Bitmap.createBitmap(mBitmap);
    }

    public boolean hasPaint() {
        return hasPaintSomething;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(mBGColor);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change throws away earlier strokes and starts with a canvas filled with the
        // background color.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(mBGColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Actions other than down, move and up are ignored, and returning true keeps the gesture's
        // events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        return true;
    }

    public void reset() {
        hasPaintSomething = false;
        // Clearing means painting over the bitmap with the background color rather than creating a
        // new one.
        mCanvas.drawColor(mBGColor);
        mPath.reset();
        invalidate();
    }

    public void setOnPaintStartListener(OverlayMarker onPaintStartListener) {
        this.onPaintStartListener = onPaintStartListener;
    }

    public void setStrokeColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mPaint.setStrokeWidth(width);
        invalidate();
    }
}
