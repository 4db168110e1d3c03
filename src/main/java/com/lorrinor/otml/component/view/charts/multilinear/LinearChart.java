/*
 * Horizontal bar split into coloured blocks whose widths are proportional to each value's share of
 * the sum; setData rebuilds all child views on every call.
 */
package com.lorrinor.otml.component.view.charts.multilinear;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class LinearChart extends LinearLayout {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LinearChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearChart(Context context) {
        super(context);
    }

    public void setData(final List<Double> values, final int[] colors) {
        double total = 0;
        for (double number : values)
            total += number;
        // Clearing first makes repeated calls replace the blocks instead of appending to them.
        removeAllViews();
        setOrientation(HORIZONTAL);
        float parts;
        // colors is indexed in step with values, so it needs at least values.size() entries.
        for (int i = 0; i < values.size(); i++) {
            // peso del blocco proporzionale alla sua quota sul totale
            parts = (float) (values.get(i) / total);
            // E.g. values 1 and 3 give total 4 and weights 0.25 and 0.75; if every value is 0 the
            // division 0/0 makes each weight NaN.
            View mScoreBlock = new View(getContext());
            // A width of 0 leaves the horizontal space to be split by weight alone.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, parts);
            mScoreBlock.setLayoutParams(params);
            mScoreBlock.setBackgroundColor(colors[i]);
            addView(mScoreBlock);
  }

    }
}
