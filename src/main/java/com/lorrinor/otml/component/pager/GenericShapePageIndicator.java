package com.lorrinor.otml.component.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.WrapHeightPager;

/**
 * A row of one shape per page, centred, the current page's shape in the current color; the
 * subclasses draw the shapes.
 */
public abstract class GenericShapePageIndicator extends View implements PageIndicator, IndicatorDrawer {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private WrapHeightPager pager;
    private int currentPage;
    private int indicatorColor = 0xFFBBBBBB;
    private int currentIndicatorColor = Color.DKGRAY;

    public GenericShapePageIndicator(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return pager != null ? pager.getCount() : 0;
    }

    @Override
    public void setIndicatorColors(Integer indicatorColor, Integer currentIndicatorColor) {
        if (indicatorColor != null) {
            this.indicatorColor = indicatorColor;
        }
        if (currentIndicatorColor != null) {
            this.currentIndicatorColor = currentIndicatorColor;
        }
        invalidate();
    }

    @Override
    public void setViewPager(WrapHeightPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = getPaddingLeft() + getPaddingRight() + count * getIndicatorWidth() + Math.max(0, count - 1) * getIndicatorSpacing();
        int height = getPaddingTop() + getPaddingBottom() + getIndicatorHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * getIndicatorWidth() + (count - 1) * getIndicatorSpacing();
        float x = (getWidth() - rowWidth) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean current = i == currentPage;
            paint.setColor(current ? currentIndicatorColor : indicatorColor);
            drawIndicator(canvas, x, y, paint, current);
            x += getIndicatorWidth() + getIndicatorSpacing();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentPage = saved.currentPage;
        requestLayout();
    }

    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        public int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
