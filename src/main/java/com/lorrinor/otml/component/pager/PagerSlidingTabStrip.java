package com.lorrinor.otml.component.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.WrapHeightPager;

/**
 * Page titles in a horizontally scrolling row, the current one underlined; tapping a title shows
 * its page. With fit buttons the titles share the whole width.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private WrapHeightPager pager;
    private int tabCount;
    private int currentPosition;
    private boolean fitButtons;
    private int indicatorColor = 0xFF666666;
    private int currentIndicatorColor = Color.BLACK;

    public PagerSlidingTabStrip(Context context) {
        super(context);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static WrapHeightPager getViewPager(PagerSlidingTabStrip strip) {
        return strip.pager;
    }

    public static int getTabCount(PagerSlidingTabStrip strip) {
        return strip.tabCount;
    }

    /** Makes the tab at index current and scrolls it into view. */
    public static void scrollToTab(PagerSlidingTabStrip strip, int index) {
        if (index < 0 || index >= strip.tabCount) {
            return;
        }
        strip.currentPosition = index;
        View tab = strip.tabsContainer.getChildAt(index);
        strip.smoothScrollTo(Math.max(0, tab.getLeft() - (strip.getWidth() - tab.getWidth()) / 2), 0);
        for (int i = 0; i < strip.tabCount; i++) {
            ((TextView) strip.tabsContainer.getChildAt(i)).setTextColor(i == index ? strip.currentIndicatorColor : strip.indicatorColor);
        }
        strip.invalidate();
    }

    /** Rebuilds the tabs from the pager's page titles. */
    public static void updateTabCount(PagerSlidingTabStrip strip, int count) {
        strip.tabsContainer.removeAllViews();
        PagerAdapter adapter = strip.pager.getAdapter();
        strip.tabCount = count;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(strip.getContext());
            CharSequence title = adapter != null ? adapter.getPageTitle(i) : null;
            tab.setText(title != null ? title : String.valueOf(i + 1));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(strip.tabPadding, 0, strip.tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(strip, i, 0));
            LinearLayout.LayoutParams lp = strip.fitButtons
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            strip.tabsContainer.addView(tab, lp);
        }
        scrollToTab(strip, Math.min(strip.currentPosition, count - 1));
    }

    public void setFitButtons(boolean fitButtons) {
        this.fitButtons = fitButtons;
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
        currentPosition = viewPager.getCurrentItem();
        updateTabCount(this, viewPager.getCount());
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        scrollToTab(this, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        paint.setColor(currentIndicatorColor);
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), paint);
    }
}
