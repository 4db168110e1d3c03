package com.lorrinor.otml.component.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One short line per page.
 */
public class LinePageIndicator extends GenericShapePageIndicator {

    public LinePageIndicator(Context context) {
        super(context);
    }

    @Override
    public void drawIndicator(Canvas canvas, float x, float y, Paint paint, boolean current) {
        float half = getIndicatorHeight() / 2f;
        canvas.drawRect(x, y - half, x + getIndicatorWidth(), y + half, paint);
    }

    @Override
    public int getIndicatorWidth() {
        return (int) (12 * density);
    }

    @Override
    public int getIndicatorHeight() {
        return (int) (2 * density);
    }

    @Override
    public int getIndicatorSpacing() {
        return (int) (4 * density);
    }

    @Override
    public int getIndicatorRadius() {
        return 0;
    }
}
