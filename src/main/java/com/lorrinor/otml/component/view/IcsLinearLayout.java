package com.lorrinor.otml.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Linear layout that draws its own dividers, sized by mDividerWidth / mDividerHeight so that
 * subclasses can set the divider thickness; the divider space is kept free through the children's
 * margins.
 */
public class IcsLinearLayout extends LinearLayout {

    private Drawable mDivider;
    protected int mDividerWidth;
    protected int mDividerHeight;
    private int mShowDividers;
    private int mDividerPadding;

    public IcsLinearLayout(Context context) {
        super(context);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        if (divider == mDivider) {
            return;
        }
        mDivider = divider;
        if (divider != null) {
            mDividerWidth = divider.getIntrinsicWidth();
            mDividerHeight = divider.getIntrinsicHeight();
        } else {
            mDividerWidth = 0;
            mDividerHeight = 0;
        }
        setWillNotDraw(divider == null);
        requestLayout();
    }

    @Override
    public Drawable getDividerDrawable() {
        return mDivider;
    }

    @Override
    public void setShowDividers(int showDividers) {
        if (showDividers != mShowDividers) {
            requestLayout();
            invalidate();
        }
        mShowDividers = showDividers;
    }

    @Override
    public int getShowDividers() {
        return mShowDividers;
    }

    @Override
    public void setDividerPadding(int padding) {
        mDividerPadding = padding;
    }

    @Override
    public int getDividerPadding() {
        return mDividerPadding;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (dividerBefore(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = mDividerHeight;
            } else {
                params.leftMargin = mDividerWidth;
            }
        }
        final int count = getChildCount();
        if (index == count - 1 && dividerBefore(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = mDividerHeight;
            } else {
                params.rightMargin = mDividerWidth;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDivider != null) {
            final int count = getChildCount();
            for (int i = 0; i <= count; i++) {
                if (!dividerBefore(i)) {
                    continue;
                }
                final View child = i < count ? getChildAt(i) : null;
                if (child != null && child.getVisibility() == GONE) {
                    continue;
                }
                if (getOrientation() == VERTICAL) {
                    final int top;
                    if (child != null) {
                        top = child.getTop() - ((LayoutParams) child.getLayoutParams()).topMargin;
                    } else {
                        View last = count > 0 ? getChildAt(count - 1) : null;
                        top = last != null ? last.getBottom() : getPaddingTop();
                    }
                    mDivider.setBounds(getPaddingLeft() + mDividerPadding, top,
                            getWidth() - getPaddingRight() - mDividerPadding, top + mDividerHeight);
                } else {
                    final int left;
                    if (child != null) {
                        left = child.getLeft() - ((LayoutParams) child.getLayoutParams()).leftMargin;
                    } else {
                        View last = count > 0 ? getChildAt(count - 1) : null;
                        left = last != null ? last.getRight() : getPaddingLeft();
                    }
                    mDivider.setBounds(left, getPaddingTop() + mDividerPadding,
                            left + mDividerWidth, getHeight() - getPaddingBottom() - mDividerPadding);
                }
                mDivider.draw(canvas);
            }
        }
        super.onDraw(canvas);
    }

    private boolean dividerBefore(int childIndex) {
        if (childIndex == 0) {
            return (mShowDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (childIndex == getChildCount()) {
            return (mShowDividers & SHOW_DIVIDER_END) != 0;
        } else if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            for (int i = childIndex - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    return true;
                }
            }
        }
        return false;
    }
}
