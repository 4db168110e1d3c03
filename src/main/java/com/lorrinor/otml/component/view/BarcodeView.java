/*
 * Renders a barcode image for the view's content area and draws it as one bitmap. setData stores
 * the code, format, orientation and the text and frame options, marks the data dirty and requests
 * layout. The next onLayout then builds the image: it draws the barcode on a white canvas inset by
 * the margins, adds optional code text under it and an optional frame, rotates the result for the
 * orientation and keeps it in the bitmap field. onDraw only draws that bitmap at the padding
 * offset, so nothing appears until a setData call has been followed by a layout pass.
 */
package com.lorrinor.otml.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.google.zxing.BarcodeFormat;

public class BarcodeView extends View {
    private static final int LEFT_RIGHT_BARCODE_MARGIN = 13;        //dp
    private static final int TOP_DOWN_BARCODE_MARGIN = 7;           //dp
    private static final int BARCODE_TEXT_INTERSPACE = 3;           //dp

    /**
     * The final, already rotated image that onDraw shows. This view owns it and recycles the old
     * one whenever a new one replaces it.
     */
    private Bitmap bitmap;


    private int leftRightBarcodeMargin = androidx.activity.h0_2.F(LEFT_RIGHT_BARCODE_MARGIN);
    private int topDownBarcodeMargin = androidx.activity.h0_2.F(TOP_DOWN_BARCODE_MARGIN);
    private int barcodeTextInterspace = androidx.activity.h0_2.F(BARCODE_TEXT_INTERSPACE);

    private boolean drawFrame;
    private String code;
    private BarcodeFormat format;
    private Orientation orientation;
    private Paint framePaint = new Paint();

    private boolean showCode;

    private Paint textCodePaint;
    /**
     * setData sets this flag and onLayout clears it when a rebuild starts, so each setData call
     * leads to one rebuild.
     */
    private boolean dataChanged;
    /**
     * Scratch rectangles reused on every rebuild: textRect holds the code's text bounds and
     * frameRect holds the border outline.
     */
    private Rect textRect, frameRect;
    private Paint paint;
    /**
     * An off-screen canvas reused for building the image. onLayout points it at a fresh bitmap on
     * each rebuild.
     */
    private Canvas canvas;

    public BarcodeView(Context context) {
        super(context);
        framePaint.setColor(0xff000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(androidx.activity.h0_2.F(2));

        textCodePaint = new Paint();
        textCodePaint.setColor(0xff000000);
        textCodePaint.setTypeface(Typeface.MONOSPACE);
        textCodePaint.setTextSize(androidx.activity.h0_2.F(13));
        textCodePaint.setAntiAlias(true);
        frameRect = new Rect();
        textRect = new Rect();
        paint = new Paint();
        canvas = new Canvas();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The bitmap is drawn at the left and top padding because it was sized to the area
            // inside the padding.
            canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), paint);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The bitmap is rebuilt whenever setData was called since the last build, whether or not
        // the bounds changed.
        if (dataChanged) {
            dataChanged = false;
            int width = right - left;
            int height = bottom - top;
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            // Every size below comes from this content area. If the width or height is zero or
            // negative, Bitmap.createBitmap throws, so the view needs room inside its padding.
            width -= (paddingLeft + paddingRight);
            height -= (paddingTop + paddingBottom);

            int barcodeHeight, barcodeWidth, canvasWidth, canvasHeight;
            if (orientation == Orientation.baseline_right
                    || orientation == Orientation.baseline_left) {
                // the barcode is drawn upright and rotated afterwards, so the canvas is swapped
                canvasHeight = width;
                canvasWidth = height;
                // The barcode is the canvas minus the margins on each side. For example, a 300x100
                // content area with baseline_right gives a canvas 100 wide and 300 high, and the
                // -90 rotation below turns it back into 300x100.
                barcodeHeight = canvasHeight - topDownBarcodeMargin * 2;
                barcodeWidth = canvasWidth - leftRightBarcodeMargin * 2;

                if (showCode) {
                    // When showCode is set, code must be non-null because its length is read here.
                    // The text height plus the gap is taken off the barcode height, which leaves
                    // room for the text below it.
                    textCodePaint.getTextBounds(code, 0, code.length(), textRect);
                    barcodeHeight -= textRect.bottom - textRect.top + barcodeTextInterspace;
                }
            } else {
                canvasHeight = height;
                canvasWidth = width;
                barcodeHeight = canvasHeight - topDownBarcodeMargin * 2;
                barcodeWidth = canvasWidth - leftRightBarcodeMargin * 2;

                if (showCode) {
                    textCodePaint.getTextBounds(code, 0, code.length(), textRect);
                    barcodeHeight -= textRect.bottom - textRect.top + barcodeTextInterspace;
                }
            }

            // renderBitmap gets the reduced barcode size. Its bitmap is drawn at the left and top
            // margins and recycled right after, because only the finished canvas is kept.
            Bitmap barcode = androidx.appcompat.widget.BarcodeUtils.renderBitmap(code, format, barcodeWidth, barcodeHeight);
            Bitmap bitmap = Bitmap.createBitmap(
                    canvasWidth,
                    canvasHeight,
                    Bitmap.Config.ARGB_8888
            );

            canvas.setBitmap(bitmap);
            // The white fill keeps the margins and the area behind the text white.
            canvas.drawColor(0xffffffff);
            canvas.drawBitmap(barcode, leftRightBarcodeMargin, topDownBarcodeMargin, paint);
            barcode.recycle();

            if (showCode) {
                int x = textRect.right - textRect.left;
                // Centers the text across the bitmap: half the bitmap width minus half the text
                // width.
                x = bitmap.getWidth() / 2 - x / 2;
                // The baseline is the top margin plus the barcode height plus the text height and
                // the gap. Because of the reduction above, this equals the canvas height minus one
                // margin. For example, a 300-high canvas with a 20-pixel margin puts the baseline
                // at 280.
                int y = topDownBarcodeMargin + barcodeHeight;
                y += textRect.bottom - textRect.top + barcodeTextInterspace;
                canvas.drawText(code, x, y, textCodePaint);
            }

            if (drawFrame) {
                // The frame is stroked along the full bitmap edges, so the outer half of the
                // stroke falls outside the bitmap and is clipped.
                frameRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawRect(frameRect, framePaint);
            }

            // baseline_bottom keeps the image upright and baseline_top turns it upside down. The
            // two side values turn it a quarter turn, which makes the swapped canvas fit the real
            // content area.
            Matrix matrix = new Matrix();
            if (orientation == Orientation.baseline_right) {
                matrix.postRotate(-90);
            } else if (orientation == Orientation.baseline_left) {
                matrix.postRotate(90);
            } else if (orientation == Orientation.baseline_bottom) {
                matrix.postRotate(0);
            } else if (orientation == Orientation.baseline_top) {
                matrix.postRotate(180);
            }

            // Applies the matrix to the whole canvas-sized region and returns a new bitmap, with
            // filtering turned off.
            Bitmap rotateBarcode = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    canvasWidth,
                    canvasHeight,
                    matrix,
                    false
            );

            // The unrotated image is no longer needed once the rotated copy exists.
            bitmap.recycle();

            // The previous image is recycled before the field is replaced. invalidate then runs
            // onDraw with the new image.
            if (this.bitmap != null) this.bitmap.recycle();
            this.bitmap = rotateBarcode;

            invalidate();
        }
    }

    /**
     * Marks the data dirty and requests layout. The bitmap is rebuilt during that layout.
     */
    public void setData(String code, BarcodeFormat format, Orientation orientation, boolean showCode, boolean drawFrame) {
        this.dataChanged = true;
        this.format = format;
        this.showCode = showCode;
        this.drawFrame = drawFrame;
        this.code = code;
        this.orientation = orientation;
        // The rendering happens during layout, not in this call. If setData is called several
        // times before a layout pass, only one rebuild runs, using the latest values.
        requestLayout();
    }

    /**
     * The side the barcode's lower edge and code text face after rotation. onLayout maps these
     * values to 180, -90, 0 and 90 degrees, in the order listed.
     */
    public enum Orientation {
        baseline_top,
        baseline_right,
        baseline_bottom,
        baseline_left
    }
}
