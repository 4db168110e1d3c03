/*
 * Full-size view over the preview or captured image that darkens everything outside a crop
 * rectangle. setCaptureCropRect stores the settings, onMeasure turns them through process and crop
 * into a rectangle inside the view's bounds, and onDraw fills the four bands around it.
 * setColorXPreview picks translucent grey for a live preview and opaque black once a picture is
 * shown. Nothing is drawn until a scale width or crop size is set, because only process turns
 * drawRectBlack on.
 */
package com.lorrinor.otml.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class OtmlCameraCaptureOverlay extends View{

    /**
     * rectFather is the whole view and rectPiccolo the crop rectangle inside it; both are rebuilt
     * on each measure.
     */
    Rect rectFather, rectPiccolo;
    boolean colorXPreview = false;
    boolean drawRectBlack = false;
    Bitmap bitmap;

    private int bitmapExpectedWidth;
    private int cropWidth;
    private int cropHeight;

    private int cropCenterYPercentage;
    private int cropCenterXPercentage;

    public OtmlCameraCaptureOverlay(final Context context) {
        super(context);
    }

    /**
     * The view is laid out at the origin and drawn into an ARGB_8888 bitmap sized from its layout
     * params. Those params must be explicit positive sizes, since createBitmap rejects zero or
     * negative dimensions such as MATCH_PARENT.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Fits a width x height box inside rect, centred on (centerX, centerY), shrinking it to the
     * rect's size and sliding it back inside at the edges. Example: rect 1000x800, box 600x400,
     * centre (900, 400): left would be 600 but is clamped to 1000-600 = 400, and top is 200,
     * giving (400, 200, 1000, 600). Only rect's size is used; its offset is ignored.
     */
    public Rect crop(final Rect rect, final int width, final int height,
                     final int centerX, final int centerY) {
        final int rWidth = Math.min(rect.width(), width);
        final int rHeight = Math.min(rect.height(), height);
        final int left = Math.max(0, centerX - (rWidth >> 1));
        final int top = Math.max(0, centerY - (rHeight >> 1));
        return new Rect(Math.min(left, rect.width() - rWidth), Math.min(top,
                rect.height() - rHeight), rWidth + Math.min(left, rect.width() - rWidth), rHeight
                + Math.min(top, rect.height() - rHeight));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawRectBlack) {
            Rect r2, r3, r4, r5;

            r2 = new Rect(rectFather.left, rectFather.top, rectFather.right, rectPiccolo.top);
            r3 = new Rect(rectFather.left, rectPiccolo.top, rectPiccolo.left, rectPiccolo.bottom);
            r4 = new Rect(rectPiccolo.right, rectPiccolo.top, rectFather.right, rectPiccolo.bottom);
            r5 = new Rect(rectFather.left, rectPiccolo.bottom, rectFather.right, rectFather.bottom);

            Paint myPaint = new Paint();
            // Alpha 70 grey lets the preview show through the bands.
            if (!colorXPreview) myPaint.setColor(Color.argb(70, 40, 40, 40));
            else myPaint.setColor(Color.argb(255, 0, 0, 0));
            myPaint.setStrokeWidth(3);
            canvas.drawRect(rectFather.left, rectFather.top, rectFather.right, rectPiccolo.top, myPaint);
            canvas.drawRect(rectFather.left, rectPiccolo.top, rectPiccolo.left, rectPiccolo.bottom, myPaint);
            canvas.drawRect(rectPiccolo.right, rectPiccolo.top, rectFather.right, rectPiccolo.bottom, myPaint);
            canvas.drawRect(rectFather.left, rectPiccolo.bottom, rectFather.right, rectFather.bottom, myPaint);

            myPaint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     *
     * <p>
     * <strong>CALLED FROM:</strong> {@link #measure(int, int)}
     * </p>
     *
     * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link android.view.View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec sizes become the view's bounds, so the crop rectangle follows every
        // new measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int oldWidth = getMeasuredWidth();
        final int oldHeight = getMeasuredHeight();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int newHeight = MeasureSpec.getSize(heightMeasureSpec);

        rectFather = new Rect(0, 0, newWidth, newHeight);
        rectPiccolo = process(rectFather,
                bitmapExpectedWidth,
                cropWidth,
                cropHeight,
                cropCenterXPercentage,
                cropCenterYPercentage);

    }

    /**
     * A crop size turns cropping on, with the other dimension defaulting to the full rect and each
     * centre to 50 percent. A scale width shrinks the source area to that width at rect's aspect
     * ratio, enlarged to fit the crop, and is ignored if that would be wider than rect. Example:
     * rect 1080x1920 and crop width 800, rest unset: crop height is 1920, centre (540, 960),
     * result (140, 0, 940, 1920).
     */
    public Rect process(final Rect rect,
                        final int width,
                        final int cwidth,
                        final int cheight,
                        final int ccx,
                        final int ccy) {
        Rect ret = null;
        int maxWidth = rect.width();
        int maxHeight = rect.height();
        // Set the crop region.
        int srcWidth = maxWidth;
        int srcHeight = maxHeight;
        boolean crop = false;
        int cropCenterXPercentage = ccx;
        int cropCenterYPercentage = ccy;
        int cropWidth = cwidth;
        int cropHeight = cheight;
        if (cwidth != -1 || cheight != -1) {
            crop = true;
            this.drawRectBlack = true;
            if (cropWidth == -1) {
                cropWidth = rect.width();
            }
            if (cropHeight == -1) {
                cropHeight = rect.height();
            }
            if (ccx == -1) {
                cropCenterXPercentage = 50;
            }
            if (ccy == -1) {
                cropCenterYPercentage = 50;
            }
        }
        // Set the size and scale if it needs to be set.
        if (width != -1) {
            this.drawRectBlack = true;
            int useFinalWidth = width;
            if (useFinalWidth < cropWidth) {
                useFinalWidth = cropWidth;
            }
            int useFinalHeight = rect.height() * useFinalWidth / rect.width();
            if (useFinalHeight < cropHeight) {
                useFinalWidth = rect.width() * cropHeight / rect.height();
                useFinalHeight = cropHeight;
            }
            if (useFinalWidth <= rect.width()) {
                srcWidth = useFinalWidth;
                srcHeight = useFinalHeight;
            }
        }
        // The centre is a percentage of the full rect, not of the scaled source area, and crop
        // clamps the box inside the source area.
        ret = crop ? crop(new Rect(0, 0, srcWidth, srcHeight), cropWidth, cropHeight,
                (rect.width() * cropCenterXPercentage) / 100,
                (rect.height() * cropCenterYPercentage) / 100) : new Rect(0, 0, srcWidth, srcHeight);
        return ret;
    }

    /**
     * Only stores the values; there is no invalidate or layout request here.
     */
    public void setCaptureCropRect(int selectedBitmapExpectedWidth,
                                   int selectedBitmapCropWidth,
                                   int selectedBitmapCropHeight,
                                   int selectedCropXPercentage,
                                   int selectedCropYPercentage) {
        this.cropWidth = selectedBitmapCropWidth;
        this.cropHeight = selectedBitmapCropHeight;
        this.cropCenterXPercentage = selectedCropXPercentage;
        this.cropCenterYPercentage = selectedCropYPercentage;
        this.bitmapExpectedWidth = selectedBitmapExpectedWidth;
    }

    /**
     * Invalidating makes the bands redraw in the new colour.
     */
    public void setColorXPreview(boolean colorXPreview) {
        this.colorXPreview = colorXPreview;
        invalidate();
    }
}
