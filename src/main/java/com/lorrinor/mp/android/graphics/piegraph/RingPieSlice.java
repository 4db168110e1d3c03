package com.lorrinor.mp.android.graphics.piegraph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * <p>A slice from a pie graph or a ring.</p>
 */
@SuppressLint("ViewConstructor")
public class RingPieSlice extends PieSlice {

    /**
     * A transfer mode to clear the surface's pixels.
     */
    private static final PorterDuffXfermode CLEAR_XFERMODE
            = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * The bitmap in which the ring is drawn to create a ring effect.
     */
    private Bitmap bitmap;

    /**
     * The canvas associated with the bitmap.
     */
    private Canvas bitmapCanvas;

    /**
     * The size of the ring.
     */
    private int ringWidth;
    private int ringStrokeWidth;

    /**
     * A rectangle reused to describe the arcs.
     */
    private RectF oval;

    /**
     * A path to be reused to draw slices.
     */
    private Path path;

    /**
     * A paint to draw the strokes.
     */
    private Paint strokePaint;

    /**
     * Constructs a ring slice. The slice is either a ring (no start or end angle) or it is a slice
     * of a ring.
     * @param context                       The current context.
     * @param pieceIndex                    The index of the slice inside its pie graph.
     * @param ringWidth                     The width of the ring.
     * @param ringStrokeWidth               The width of the ring's stroke.
     * @param strokeColor                   The color of the ring's stroke.
     */
    public RingPieSlice(Context context, int pieceIndex, int ringWidth, int ringStrokeWidth, int strokeColor) {

        super(context, pieceIndex);

        this.ringWidth = ringWidth;
        this.ringStrokeWidth =ringStrokeWidth;

        oval = new RectF();
        path = new Path();
        strokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ringStrokeWidth);
        strokePaint.setColor(strokeColor);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (debug) {

            // Draw a line around the requested size.
            canvas.drawRect(0, 0, getWidth(), getHeight(), debugPaint);

        }

        // Half sizes use integer division, so an odd size such as 101 pixels gives a center at 50,
        // not 50.5.
        int width = getWidth();
        int height = getHeight();
        int halfWidth = width / 2;
        int halfHeight = height / 2;

        // Compute angle size.
        float sweep = Math.abs(startAngle - endAngle);

        // Check if no slice is necessary.
        if (sweep % 360 == 0) {

            //draw outer circle
            strokePaint.setStyle(Paint.Style.FILL);
            // The full ring is composed in the offscreen bitmap so the center can be cleared with
            // CLEAR without punching through whatever the view's canvas already holds.
            int radius = Math.min(halfWidth, halfHeight);
            // The bitmap is created here when the slice became a full ring after the last size
            // change, or when it was made for an earlier size.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            if(ringStrokeWidth>0)
            {
                bitmapCanvas.drawCircle(halfWidth, halfHeight, radius, strokePaint);
            }
            //draw the ring fill
            bitmapCanvas.drawCircle(halfWidth, halfHeight, radius - ringStrokeWidth, paint);
            //draw the inner stroke circle
            if(ringStrokeWidth>0)
            {
                // Filling the inner stroke circle over the ring fill leaves a stroke-colored band
                // ringStrokeWidth wide on the inside edge, e.g. radius 100, stroke 2, ring 20
                // gives the band from 78 to 76.
                bitmapCanvas.drawCircle(halfWidth, halfHeight, radius - ringStrokeWidth - ringWidth, strokePaint);
            }
            //clear the inner circle
            paint.setXfermode(CLEAR_XFERMODE);
            // With radius 100, stroke 2 and ring 20 this clears radius 76, leaving outer stroke
            // 100 to 98, fill 98 to 78 and inner stroke 78 to 76.
            bitmapCanvas.drawCircle(halfWidth, halfHeight, radius - ringStrokeWidth * 2 - ringWidth, paint);
            // The transfer mode must be reset, since the same paint fills the slice path on later
            // draws.
            paint.setXfermode(null);

            canvas.drawBitmap(bitmap, 0, 0, null);

            // The style is restored because the slice path branch draws its outline with this
            // paint.
            strokePaint.setStyle(Paint.Style.STROKE);

            return;

        }

        // Compute radius and inner radius.
        float radius = Math.min(halfWidth, halfHeight)-ringStrokeWidth;
        float innerRadius = radius - ringWidth;

        // Convert to radian.
        double radianStartAngle = Math.toRadians(startAngle);
        double radianEndAngle = Math.toRadians(endAngle);

        // Compute cosine and sine.
        double startCosine = Math.cos(radianStartAngle);
        double startSine = Math.sin(radianStartAngle);
        double endCosine = Math.cos(radianEndAngle);
        double endSine = Math.sin(radianEndAngle);

        // Get start point coordinates.
        float radiusStartX = (float)(halfWidth + radius * startCosine);
        float radiusStartY = (float)(halfHeight + radius * startSine);

        // Get end point coordinates.
        float radiusEndX = (float)(halfWidth + radius * endCosine);
        float radiusEndY = (float)(halfHeight + radius * endSine);

        // Get start point coordinates.
        float innerRadiusStartX = (float)(halfWidth + innerRadius * startCosine);
        float innerRadiusStartY = (float)(halfHeight + innerRadius * startSine);

        // Get end point coordinates.
        float innerRadiusEndX = (float)(halfWidth + innerRadius * endCosine);
        float innerRadiusEndY = (float)(halfHeight + innerRadius * endSine);

        path.reset();

        // Both branches build the same closed outline: a radial line out, the outer arc swept
        // backwards, a radial line in, then the inner arc forwards, so it always starts from the
        // larger angle.
        if (startAngle < endAngle) {

            // Position to inner arc ending.
            path.moveTo(innerRadiusEndX, innerRadiusEndY);
            path.lineTo(radiusEndX, radiusEndY);

            // Description of the arc.
            oval.set(halfWidth - radius, halfHeight - radius, halfWidth + radius, halfHeight + radius);
            if (debug) {
                canvas.drawRect(oval, debugPaint);
            }

            // Draw the arc.
            path.arcTo(oval, endAngle, -sweep);

            // Draw line to radius start.
            path.lineTo(innerRadiusStartX, innerRadiusStartY);

            // Description of the inner arc.
            oval.set(halfWidth - innerRadius, halfHeight - innerRadius, halfWidth + innerRadius, halfHeight + innerRadius);
            if (debug) {
                canvas.drawRect(oval, debugPaint);
            }

            // Draw the arc.
            path.arcTo(oval, startAngle, sweep);

            path.close();

        }
        else {

            // Position to inner arc start.
            path.moveTo(innerRadiusStartX, innerRadiusStartY);
            path.lineTo(radiusStartX, radiusStartY);

            // Description of the arc.
            oval.set(halfWidth - radius, halfHeight - radius, halfWidth + radius, halfHeight + radius);
            if (debug) {
                canvas.drawRect(oval, debugPaint);
            }

            // Draw the arc.
            path.arcTo(oval, startAngle, -sweep);

            // Draw line to inner radius end.
            path.lineTo(innerRadiusEndX, innerRadiusEndY);

            // Description of the inner arc.
            oval.set(halfWidth - innerRadius, halfHeight - innerRadius, halfWidth + innerRadius, halfHeight + innerRadius);
            if (debug) {
                canvas.drawRect(oval, debugPaint);
            }

            // Draw the arc.
            path.arcTo(oval, endAngle, sweep);

            path.close();

        }

        // The fill is drawn before the stroke so the outline stays visible on top of it.
        canvas.drawPath(path, paint);
        if(ringStrokeWidth>0)
        {
            canvas.drawPath(path, strokePaint);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {

        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // The bitmap is only recreated on a real size change, and only when the slice is a full
        // ring at that moment.
        if (width != oldWidth || height != oldHeight) {

            // Recreate the bitmap used to draw a full ring.
            if (Math.abs(startAngle - endAngle) % 360 == 0) {
                // ARGB_8888 keeps an alpha channel, which the cleared center needs to stay
                // transparent.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }

        }

    }

}
