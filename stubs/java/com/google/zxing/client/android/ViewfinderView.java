package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.ViewfinderHandler;

import com.google.zxing.ResultPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the zxing Android client's ViewfinderView (not in zxing core): a dimmed frame
 * around the scanning area with the possible result points the decoder reports; the app's
 * ViewfinderHandler moves the new points to the drawn ones.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 80L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>(5);
    private final List<ResultPoint> lastPossibleResultPoints = new ArrayList<>(5);
    private final ViewfinderHandler handler = new ViewfinderHandler();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler.viewfinderRef = new WeakReference<>(this);
    }

    /** The points found since the last refresh. */
    public static List<ResultPoint> a(ViewfinderView view) {
        return view.possibleResultPoints;
    }

    /** The points drawn. */
    public static List<ResultPoint> b(ViewfinderView view) {
        return view.lastPossibleResultPoints;
    }

    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            lastPossibleResultPoints.clear();
        }
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        handler.sendEmptyMessageDelayed(0, ANIMATION_DELAY);
    }

    private Rect frame() {
        int width = getWidth();
        int height = getHeight();
        // A centred square three quarters of the shorter side (1080x1920 gives 810, at 135,555);
        // zxing asks the camera manager for the framing rectangle.
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = frame();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        paint.setColor(Color.YELLOW);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : lastPossibleResultPoints) {
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
            }
        }
    }
}
