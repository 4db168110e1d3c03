/*
 * Describes a drawer that reports a page count and the indicator size, spacing and radius, and
 * paints one indicator at a point, marking whether it is the current one.
 */
package com.lorrinor.otml.component.pager;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface IndicatorDrawer {

    int getCount();

    void drawIndicator(Canvas canvas, float x, float y, Paint paint, boolean current);

    int getIndicatorWidth();

    int getIndicatorHeight();

    int getIndicatorSpacing();

    int getIndicatorRadius();
}
