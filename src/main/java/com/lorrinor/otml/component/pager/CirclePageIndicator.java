package com.lorrinor.otml.component.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One dot per page; the current page's dot is larger.
 */
public class CirclePageIndicator extends GenericShapePageIndicator {

    /** Height the row needs so that the larger current dot is not cut off. */
    public static final int SIZE_CURRENT_CONTAINER_HEIGHT = 40;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    @Override
    public void drawIndicator(Canvas canvas, float x, float y, Paint paint, boolean current) {
        float radius = current ? getIndicatorRadius() * 1.5f : getIndicatorRadius();
        canvas.drawCircle(x + getIndicatorWidth() / 2f, y, radius, paint);
    }

    @Override
    public int getIndicatorWidth() {
        return getIndicatorRadius() * 3;
    }

    @Override
    public int getIndicatorHeight() {
        return getIndicatorRadius() * 3;
    }

    @Override
    public int getIndicatorSpacing() {
        return getIndicatorRadius() * 2;
    }

    @Override
    public int getIndicatorRadius() {
        return (int) (3 * density);
    }
}
