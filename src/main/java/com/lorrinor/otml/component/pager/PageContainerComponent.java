/*
 * Builds a swipeable page container. Attributes set before inflation pick the pager kind, the
 * indicator style and the layout. getComponentView then creates the pager, an optional indicator
 * stacked with a page-count label, and an adapter that holds every child component's view.
 * ContainerPageListener keeps currentPage and the label in step after each settled swipe,
 * parameters can move the page or toggle swiping, and triggers step forward or back.
 * updatePageLabel, getParametrizationValue and setCustomParametersToView all use pager, so
 * getComponentView must run first.
 */
package com.lorrinor.otml.component.pager;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.h0_2;
import androidx.viewpager.widget.PagerAdapter;

import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.ContainerComponent2;
import com.lorrinor.otml.component.OtmlComponent3;

import java.util.Iterator;

import text.StringUtils;
import textstyle.FontStyle;

public final class PageContainerComponent extends ContainerComponent2 {

    /**
     * Padding on all four sides of the page-count label.
     */
    public static final int LABEL_PADDING = (int) h0_2.F(4);
    public FontStyle  titleFontStyle;
    public ViewPagerComponent pager;
    public View indicatorView;
    public TextView pageCountLabel;
    public Drawable indicatorDrawable;
    public Drawable currentIndicatorDrawable;
    public Drawable indicatorBgDrawable;
    /**
     * Null means no indicator at all: no indicator view and no label are built, and
     * updatePageLabel does nothing.
     */
    public OTMLPageContainerIndicatorType indicatorType;
    public boolean overlayIndicator;
    public boolean indicatorOnBottom;
    /**
     * WRAP_CONTENT by default; otherwise the indicator_height value passed through h0_2.F.
     */
    public int indicatorHeight;
    /**
     * Page count above which the indicator gives way to the text label; the default -1 turns that
     * switch off.
     */
    public int maxIndicators;
    public boolean fitButtons;
    public boolean swipeEnabled;
    public String scrollBg;
    public ViewPagerType viewPagerType;
    /**
     * Zero-based page to show; setCustomParametersToView applies it to the pager.
     */
    public int currentPage;

    public PageContainerComponent() {
        viewPagerType = ViewPagerType.regular;
        indicatorHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        indicatorType = OTMLPageContainerIndicatorType.bullets;
        maxIndicators = -1;
        swipeEnabled = true;
    }

    /**
     * currentItem is one-based. With fewer than two pages, both the indicator and the label are
     * hidden. When maxIndicators is not negative and there are more pages than it allows, the
     * label replaces the indicator; for example, page 3 of 12 with a limit of 5 reads "< 3/12 >"
     * in the stored locale. Otherwise the indicator is shown.
     */
    public final void updatePageLabel(int currentItem) {
        if (indicatorType != null) {
            if (pager.getCount() < 2) {
                indicatorView.setVisibility(View.GONE);
                pageCountLabel.setVisibility(View.GONE);
                return;
            }
            if (maxIndicators >= 0 && pager.getCount() > maxIndicators) {
                indicatorView.setVisibility(View.GONE);
                pageCountLabel.setVisibility(View.VISIBLE);
                TextView textview = pageCountLabel;
                int i = pager.getCount();
                textview.setText(String.format(LocaleSetup.localeStore.getLocale(), "< %d/%d >", new Object[]{
                        Integer.valueOf(currentItem), Integer.valueOf(i)
                }));
                return;
            }
            indicatorView.setVisibility(View.VISIBLE);
            pageCountLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Only the two page-step actions are handled; any other action name does nothing.
     */
    @Override
    public final void executeTrigger_(
            OtmlParameterResolver otmlparams, String actionName) {
        if ("goto_next_page".equals(actionName)) {
            pager.goToNextItem();
            return;
        }
        if ("goto_prev_page".equals(actionName)) {
            pager.goToPrevItem();
            return;
        }
    }
	
	@Override
    public final View getComponentView(OtmlParameterResolver otmlparams, ViewGroup parent) {
        // ViewPagerParallax returns early from its background load here, because there is no
        // adapter or size yet, and loads the image on a later layout change.
        if (viewPagerType == ViewPagerType.parallax) {
            ViewPagerParallax viewpagerparallax = new ViewPagerParallax(getOtmlActivity());
            viewpagerparallax.setParallaxImage(scrollBg);
            pager = viewpagerparallax;
        } else {
            pager = new ViewPagerComponent(getOtmlActivity());
        }
        // indicatorOrTabs and container2 are set together, and only when indicatorType is one of
        // the three enum values.
        PageIndicator indicatorOrTabs = null;
        View container2 = null;
        if (indicatorType == OTMLPageContainerIndicatorType.bullets) {
            CirclePageIndicator circlepageindicator = new CirclePageIndicator(getOtmlActivity());
            indicatorOrTabs = circlepageindicator;
            container2 = circlepageindicator;
        } else if (indicatorType == OTMLPageContainerIndicatorType.lines) {
            LinePageIndicator linepageindicator = new LinePageIndicator(getOtmlActivity());
            indicatorOrTabs = linepageindicator;
            container2 = linepageindicator;
        } else if (indicatorType == OTMLPageContainerIndicatorType.names) {
            PagerSlidingTabStrip pagerslidingtabstrip = new PagerSlidingTabStrip(getOtmlActivity());
            indicatorOrTabs = pagerslidingtabstrip;
            container2 = pagerslidingtabstrip;
            pagerslidingtabstrip.setFitButtons(fitButtons);
        }
        // The indicator and the page-count label are stacked vertically, so updatePageLabel can
        // switch between them by visibility alone.
        if (container2 != null) {
            LinearLayout titlecontainer = new LinearLayout(getOtmlActivity());
            titlecontainer.setOrientation(LinearLayout.VERTICAL);
            // Only plain colour drawables are used for the background and both indicator colours;
            // any other drawable is ignored, and a missing colour reaches setIndicatorColors as
            // null.
            if (indicatorBgDrawable != null) {
                if (indicatorBgDrawable instanceof ColorDrawable) {
                    int k = ((ColorDrawable) indicatorBgDrawable).getColor();
                    titlecontainer.setBackgroundColor(k);
                }
            }
            indicatorView = container2;
            titlecontainer.addView(container2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Integer normalColor = null;
            if (indicatorDrawable != null) {
                if (indicatorDrawable instanceof ColorDrawable) {
                    normalColor = ((ColorDrawable) indicatorDrawable).getColor();
                }
            }
            Integer currentColor = null;
            if (currentIndicatorDrawable != null) {
                if (currentIndicatorDrawable instanceof ColorDrawable) {
                    currentColor = ((ColorDrawable) currentIndicatorDrawable).getColor();
                }
            }
            indicatorOrTabs.setIndicatorColors(normalColor, currentColor);
            pageCountLabel = new TextView(getOtmlActivity());
            int padding = LABEL_PADDING;
            pageCountLabel.setPadding(padding, padding, padding, padding);
            pageCountLabel.setGravity(Gravity.CENTER);
            titlecontainer.addView(pageCountLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The label starts hidden; the updatePageLabel call at the end of this method decides
            // which of the two shows.
            pageCountLabel.setVisibility(View.GONE);
            getOtmlFontStyleConfigurator().applyFontStyle(pageCountLabel, titleFontStyle);
            container2 = titlecontainer;
        }
        ViewGroup container3 = pager;
        if (container2 != null) {
            // Overlay places the pager and the indicator in one FrameLayout, so the indicator is
            // drawn over the pages. It sits at the top, or at the bottom through a bottom-gravity
            // column that fills the frame.
            if (overlayIndicator) {
                FrameLayout container = new FrameLayout(getOtmlActivity());
                container.addView(container3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (indicatorOnBottom) {
                    LinearLayout linearlayout3 = new LinearLayout(getOtmlActivity());
                    linearlayout3.setOrientation(LinearLayout.VERTICAL);
                    linearlayout3.setGravity(Gravity.BOTTOM);
                    linearlayout3.addView(container2, ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
                    container.addView(linearlayout3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    container.addView(container2, ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
                }
                container3 = container;
            } else {
                LinearLayout linearlayout = new LinearLayout(getOtmlActivity());
                linearlayout.setOrientation(LinearLayout.VERTICAL);
                if (!indicatorOnBottom) {
                    linearlayout.addView(container2, ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
                    linearlayout.addView(container3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    container3 = linearlayout;
                } else {
                    // Height 0 with weight 1 gives the pager the remaining space, so the indicator
                    // below keeps its own height instead of being pushed out by a MATCH_PARENT
                    // pager.
                    linearlayout.addView(container3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                    linearlayout.addView(container2, ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
                    container3 = linearlayout;
                }
            }
        }
        ComponentPagerAdapter adapter = new ComponentPagerAdapter(this,
                getComponents(), otmlparams);
        pager.setAdapter(adapter);
        // The limit equals the page count, so the pager keeps every prepared page attached rather
        // than destroying pages that are off screen.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.addOnPageChangeListener(new ContainerPageListener(this, pager));
        pager.setPageScrollingEnabled(swipeEnabled);
        if (indicatorOrTabs != null) {
            indicatorOrTabs.setViewPager(pager);
        }
        // Passes a one-based number, as ContainerPageListener does.
        updatePageLabel(pager.getCurrentItem() + 1);
        return container3;
    }

    /**
     * With the pager on index 2 of 5 pages, current_page is "3", current_page_zero_based is "2",
     * has_prev_page is "true" and has_next_page is "true" since 3 < 5; unknown names go to the
     * superclass.
     */
    @Override
    public final String getParametrizationValue(String attrName){
        if ("current_page".equals(attrName))
            return String.valueOf(pager.getCurrentItem() + 1);
        if ("content_page_id".equals(attrName)) {
            // Indexing getComponents by pager position lines up because the adapter was built from
            // the same list in the same order.
            OtmlComponent3 component = (OtmlComponent3) getComponents().get(pager.getCurrentItem());
            return component.getId();
        }
        if ("current_page_zero_based".equals(attrName))
            return String.valueOf(pager.getCurrentItem());
        if ("pages_count".equals(attrName)) {
            PagerAdapter adapter = pager.getAdapter();
            return String.valueOf(adapter != null ? adapter.getCount() : 0);
        }
        if ("has_prev_page".equals(attrName))
            return String.valueOf(pager.getCurrentItem() > 0);
        if ("has_next_page".equals(attrName))
            return String.valueOf((pager.getCurrentItem() + 1) < pager.getCount());
        return super.getParametrizationValue(attrName);
    }

    /**
     * Stores layout and style attributes in fields that getComponentView reads when it builds the
     * views. Numbers and enum names are parsed directly, so malformed values throw.
     */
    @Override
    public final void handleMapAttribute___(
            String attrKey, String attrValue) {

        if ("current_indicator_color".equals(attrKey)) {
            currentIndicatorDrawable = h0_2.U(attrValue);
            return;
        }
        if ("fit_buttons".equals(attrKey)) {
            fitButtons = Boolean.parseBoolean(attrValue);
            return;
        }
        if ("hide_page_indicator".equals(attrKey)) {
            // A true value clears indicatorType. A false value leaves the current type unchanged,
            // and a later indicator_type key can set the type again.
            if (Boolean.parseBoolean(attrValue)) {
                indicatorType = null;
                return;
            }
        } else {
            if ("indicator_bg_color".equals(attrKey)) {
                indicatorBgDrawable = h0_2.U(attrValue);
                return;
            }
            if ("indicator_color".equals(attrKey)) {
                indicatorDrawable = h0_2.U(attrValue);
                return;
            }
            if ("indicator_height".equals(attrKey)) {
                int height = Integer.parseInt(attrValue);
                // A negative height means WRAP_CONTENT; zero or more goes through h0_2.F.
                if (height < 0) {
                    indicatorHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    return;
                } else {
                    indicatorHeight = (int) h0_2.F(height);
                    return;
                }
            }
            if ("indicator_type".equals(attrKey)) {
                indicatorType = OTMLPageContainerIndicatorType.valueOf(attrValue);
                return;
            }
            if ("max_indicators".equals(attrKey)) {
                maxIndicators = Integer.parseInt(attrValue);
                return;
            }
            if ("overlay_indicator".equals(attrKey)) {
                overlayIndicator = Boolean.parseBoolean(attrValue);
                return;
            }
            if ("page_indicator_on_bottom".equals(attrKey)) {
                indicatorOnBottom = Boolean.parseBoolean(attrValue);
                return;
            }
            if ("scroll_bg".equals(attrKey)) {
                scrollBg = attrValue;
                // A non-empty image selects the parallax pager, and an empty one selects the
                // regular pager again.
                viewPagerType = StringUtils.isNotEmpty(attrValue) ? ViewPagerType.parallax : ViewPagerType.regular;
                return;
            }
            if ("swipe_enabled".equals(attrKey)) {
                swipeEnabled = Boolean.parseBoolean(attrValue);
                return;
            }
            if ("text_indicator_font_style".equals(attrKey)) {
                titleFontStyle = (FontStyle) OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle(attrValue);
                return;
            }
        }
    }
	
	/**
	 * Reads only the page, swipe and indicator keys from the bundle; other keys are skipped.
	 */
	@Override
    public final void handleParameters__(OtmlParameterResolver otmlparams, Bundle attrSet) {
        Iterator iterator = attrSet.keySet().iterator();
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            String s1 = attrSet.getString(s);
            // Both keys write the same field, and current_page is shifted from 1-based.
            if ("current_page".equals(s))
                currentPage = Integer.parseInt(s1) - 1;
            else if ("current_page_zero_based".equals(s))
                currentPage = Integer.parseInt(s1);
            else if ("swipe_enabled".equals(s)) {
                swipeEnabled = Boolean.parseBoolean(s1);
            } else if ("hide_page_indicator".equals(s)) {
                if (Boolean.parseBoolean(s1))
                    indicatorType = null;
            }
        }
        setOtmlParametersChanged();
    }
	
	@Override
    public final void onInflateComponent_(
            OtmlInflater.Mode otmlinflatemode, ViewGroup parent) {
    }

    @Override
    public final void postInflate_() {
    }

    @Override
    public final void preInflate_() {
    }

    @Override
    public final void setCustomParametersToView(View view) {
        // The pager moves only when it is not already on currentPage, so applying unchanged
        // parameters causes no page change.
        if (pager.getCurrentItem() != currentPage) {
            pager.setCurrentItem(currentPage);
        }
        pager.setPageScrollingEnabled(swipeEnabled);
    }

    /**
     * regular builds a ViewPagerComponent; parallax builds a ViewPagerParallax that draws
     * scrollBg.
     */
    public enum ViewPagerType {
        regular,
        parallax
    }

    /**
     * bullets, lines and names select the circle, line and tab-strip indicators in
     * getComponentView.
     */
    public enum OTMLPageContainerIndicatorType {
        bullets,
        lines,
        names
    }
}
