package com.lorrinor.otml.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A percentage bar: the empty drawable across the whole width, the fill drawable over the given
 * percentage of it from the left, and an optional mask image on top.
 */
public class ProgressBarLayout extends FrameLayout {

    private final View emptyView;
    private final View fillView;
    private final View maskView;
    private Drawable emptyDrawable;
    private Drawable fillDrawable;
    private double percentuale;

    public ProgressBarLayout(Context context) {
        super(context);
        emptyView = new View(context);
        fillView = new View(context);
        maskView = new View(context);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(fillView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setColors(Drawable empty, Drawable fill) {
        emptyDrawable = empty;
        fillDrawable = fill;
    }

    public void setMaschera(Drawable mask) {
        maskView.setBackgroundDrawable(mask);
    }

    /** The filled part, in percent: values outside 0..100 are taken as 0 or 100. */
    public void setPercentuale(double percent) {
        percentuale = Math.max(0, Math.min(100, percent));
    }

    public void initView() {
        emptyView.setBackgroundDrawable(emptyDrawable);
        fillView.setBackgroundDrawable(fillDrawable);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int innerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int fillWidth = (int) Math.round(innerWidth * percentuale / 100.0);
        LayoutParams lp = (LayoutParams) fillView.getLayoutParams();
        if (lp.width != fillWidth) {
            lp.width = fillWidth;
            fillView.measure(MeasureSpec.makeMeasureSpec(fillWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }
}
