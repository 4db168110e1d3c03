/*
 * A paged container component that turns a data source's section children into one child component
 * per row and shows them in a swipeable pager, with an optional bullet, line or tab-name
 * indicator. Map attributes and bundle parameters set the fields, and reload triggers only record
 * a request in pendingAction. setCustomParametersToView consumes that request: it rebuilds
 * pageComponents, installs a ComponentListPagerAdapter and restores the current page.
 * getComponentView must run before it, because it creates the viewPager and pageIndicator that the
 * load uses. getParametrizationValue reports the paging state by name.
 */
package com.lorrinor.otml.component.pager;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.h0_2;

import text.StringUtils;

import app.map.PropertyPath;

import otml.rule.ActionCondition;

import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.pager.PageContainerComponent.OTMLPageContainerIndicatorType;
import com.lorrinor.otml.core.OtmlDataSource;

import textstyle.FontStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PageContainerComponent2 extends OtmlComponent3 {
    // 0 = nothing pending, 10 = reload, 20 = reload keeping the current page
    public short pendingAction;
    public PropertyPath dataSource;
    public OTMLPageContainerIndicatorType indicatorType;
    /**
     * A negative value disables the limit. At the default 0, any pager with two or more pages
     * shows the text counter instead of the indicator (see updatePageInfo).
     */
    public int maxIndicators;
    public Drawable indicatorBgColor, indicatorColor, currentIndicatorColor;
    public boolean swipeEnabled;

    public static final int padding = h0_2.F(4);
    /**
     * Zero-based page to show. It is set from parameters, clamped or reset when pages are rebuilt,
     * and applied to the pager at the end of every setCustomParametersToView.
     */
    public int currentPage;
    public ViewPagerComponent viewPager;
    public FontStyle textStyle;
    public TextView pageInfoText;
    public View indicatorView;
    public View pageIndicator;
    public boolean pageIndicatorOnBottom;
    /**
     * Built by setCustomParametersToView, and findComponentById indexes into it, so it stays null
     * until the first load with a pending action.
     */
    public List<OtmlComponent3> pageComponents;

    /**
     * False until setCustomParametersToView first finishes; it decides whether a plain reload (10)
     * keeps currentPage or resets it to 0.
     */
    public boolean hasLoadedPages;
    /**
     * Optional condition set by filter_by_rule. Each row's data is bound to it, and a row that
     * evaluates false gets no page.
     */
    public ActionCondition ruleFilter;



    @Override
    public final void executeTrigger_(OtmlParameterResolver actionResolver, String trigger) {
        if ("goto_next_page".equals(trigger)) {
            viewPager.goToNextItem();
            return;
        }
        if ("goto_prev_page".equals(trigger)) {
            viewPager.goToPrevItem();
            return;
        }
        // Reload triggers only record their kind in pendingAction; the page list is rebuilt later
        // in setCustomParametersToView. Unknown triggers are ignored.
        if ("reload".equals(trigger)) {
            pendingAction = 10;
            setOtmlParametersChanged();
            return;
        }
        if ("reload_keep_position".equals(trigger)) {
            pendingAction = 20;
            setOtmlParametersChanged();
        }
    }

    /**
     * Chooses between the graphical indicator and the text counter for a zero-based position. With
     * fewer than 2 pages both are hidden; above a non-negative maxIndicators the text shows, so
     * position 2 of 10 pages gives "< 3/10 >"; otherwise the indicator shows. It needs
     * indicatorView and pageInfoText from getComponentView whenever indicatorType is set.
     */
    public final void updatePageInfo(int position) {
        if (indicatorType != null) {
            if (this.viewPager.getCount() < 2) {
                indicatorView.setVisibility(View.GONE);
                pageInfoText.setVisibility(View.GONE);
            } else if (maxIndicators >= 0 && this.viewPager.getCount() > maxIndicators) {
                indicatorView.setVisibility(View.GONE);
                pageInfoText.setVisibility(View.VISIBLE);
                this.pageInfoText.setText(String.format(LocaleSetup.localeStore.getLocale(), "< %d/%d >", ((position + 1)), (this.viewPager.getCount())));
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                pageInfoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves ids of the form id or id:[n]/rest. For "pager:[2]/title", the part before '/'
     * splits into "pager" and "[2]", the brackets are stripped to give index 2, and "title" is
     * searched inside page 2. A bare matching id returns this, "[]" throws
     * UnsupportedOperationException, and an index with no '/' part or a different id returns null.
     */
    @Override
    public final OtmlComponent3 findComponentById(final String s) {
        final String[] split = StringUtils.split(s, '/', false);
        final String[] split2 = StringUtils.split(split[0], ':', false);
        if (split2[0].equals(getId())) {
            if (split2.length <= 1) {
                return this;
            }
            final int intValue;
            if (split2[1].equals("[]")) {
                intValue = -1;
            } else {
                final String s2 = split2[1];
                intValue = Integer.parseInt(s2.substring(1, s2.length() - 1));
            }
            if (intValue < 0) {
                throw new UnsupportedOperationException();
            }
            final OtmlComponent3 component3 = this.pageComponents.get(intValue);
            if (split.length >= 2) {
                return component3.findComponentById(split[1]);
            }
        }
        return null;
    }

    /**
     * Creates the pager and, for bullets, lines or names, an indicator stacked above a hidden text
     * counter in a vertical container that sits above or below the pager. Without an indicator,
     * the bare pager is returned.
     */
    @Override
    public final View getComponentView(final OtmlParameterResolver actionResolver, final ViewGroup viewGroup) {
        this.viewPager = new ViewPagerComponent(this.getOtmlActivity());

        if (this.indicatorType == OTMLPageContainerIndicatorType.bullets) {
            this.pageIndicator = new CirclePageIndicator(this.getOtmlActivity());
        }
        else if (this.indicatorType == OTMLPageContainerIndicatorType.lines) {
            this.pageIndicator = new LinePageIndicator(this.getOtmlActivity());
        }
        else if (this.indicatorType == OTMLPageContainerIndicatorType.names) {
            this.pageIndicator = new PagerSlidingTabStrip(this.getOtmlActivity());
        }
        final View pageIndicator = this.pageIndicator;
        Object o = null;
        View verticalViewGroup = null;
        if (pageIndicator != null) {
            verticalViewGroup = new LinearLayout(this.getOtmlActivity());
            ((LinearLayout)verticalViewGroup).setOrientation(LinearLayout.VERTICAL);
            if (this.pageIndicator instanceof CirclePageIndicator) {
                ((LinearLayout)verticalViewGroup).setMinimumHeight(CirclePageIndicator.SIZE_CURRENT_CONTAINER_HEIGHT);
                ((LinearLayout)verticalViewGroup).setGravity(Gravity.CENTER_VERTICAL);
            }
            // Only plain colour drawables are used as the background; other drawable types are
            // ignored.
            if (this.indicatorBgColor != null) {
                if (this.indicatorBgColor instanceof ColorDrawable) {
                    ((LinearLayout)verticalViewGroup).setBackgroundColor(((ColorDrawable)this.indicatorBgColor).getColor());
                }
            }
            ((ViewGroup)verticalViewGroup).addView(this.indicatorView = this.pageIndicator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Null is passed for any indicator colour that is unset or is not a ColorDrawable.
            Integer value;
            if (this.indicatorColor != null) {
                if (this.indicatorColor instanceof ColorDrawable) {
                    value = ((ColorDrawable)this.indicatorColor).getColor();
                }
                else {
                    value = null;
                }
            }
            else {
                value = null;
            }
            Integer value2;
            if (this.currentIndicatorColor != null) {
                if (this.currentIndicatorColor instanceof ColorDrawable) {
                    value2 = ((ColorDrawable)this.currentIndicatorColor).getColor();
                }
                else {
                    value2 = null;
                }
            }
            else {
                value2 = null;
            }
            ((PageIndicator)this.pageIndicator).setIndicatorColors(value, value2);
            this.pageInfoText = new TextView(this.getOtmlActivity());
            this.pageInfoText.setPadding(PageContainerComponent2.padding, PageContainerComponent2.padding, PageContainerComponent2.padding, PageContainerComponent2.padding);
            this.pageInfoText.setGravity(Gravity.CENTER);
            ((ViewGroup)verticalViewGroup).addView(this.pageInfoText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The counter starts hidden; updatePageInfo shows it when there are too many pages for
            // the indicator.
            this.pageInfoText.setVisibility(View.GONE);
            this.getOtmlFontStyleConfigurator().applyFontStyle(this.pageInfoText, this.textStyle);
        }
        final ViewPagerComponent viewPagerComponent = this.viewPager;
        if (verticalViewGroup != null) {
            final LinearLayout linearLayout = new LinearLayout(this.getOtmlActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (!this.pageIndicatorOnBottom) {
                linearLayout.addView(verticalViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.addView(viewPagerComponent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            else {
                // Height 0 with weight 1 lets the pager take the space left over by the
                // wrap-content indicator below it.
                linearLayout.addView(viewPagerComponent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                linearLayout.addView(verticalViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            o = linearLayout;
        }
        else {
            o = viewPagerComponent;
        }
        // The swipe setting is applied here and again after each load, since parameters can change
        // it later.
        this.viewPager.setPageScrollingEnabled(this.swipeEnabled);
        this.viewPager.addOnPageChangeListener(new SwipePageListener(this, this.viewPager));
        return (View)o;
    }

    @Override
    public final String getParametrizationValue(final String s) {
        // Both names return the same zero-based item, or 0 while the view is not built yet.
        if ("current_page".equals(s) || "current_page_zero_based".equals(s)) {
            int currentItem = 0;
            if (this.viewPager != null) {
                currentItem = this.viewPager.getCurrentItem();
            }
            return String.valueOf(currentItem);
        }
        if ("pages_count".equals(s)) {
            int b = 0;
            // Pages are counted through the adapter, so the result is 0 until the first load
            // installs one.
            if (this.viewPager != null && this.viewPager.getAdapter() != null) {
                b = this.viewPager.getAdapter().getCount();
            }
            return String.valueOf(b);
        }
        if ("has_prev_page".equals(s)) {
            return String.valueOf(this.viewPager != null && this.viewPager.getCurrentItem() > 0);
        }
        if ("has_next_page".equals(s)) {
            // True only while the current item is before the last one; for example, item 3 of 5
            // pages gives 3 < 4.
            return String.valueOf(this.viewPager != null && this.viewPager.getCurrentItem() < this.viewPager.getCount() - 1);
        }
        return super.getParametrizationValue(s);
    }

    /**
     * Applies one markup attribute. Colours are parsed with h0_2.U, and setting data_source flags
     * a full reload (10), so pages are built on the next setCustomParametersToView.
     */
    @Override
    public final void handleMapAttribute_(final String s, final String s2) {
        if ("current_indicator_color".equals(s)) {
            this.currentIndicatorColor = h0_2.U(s2);
            return;
        }
        if ("data_source".equals(s)) {
            this.dataSource = new PropertyPath(s2);
            this.pendingAction = 10;
            return;
        }
        // Only a true value clears the indicator type. False leaves whatever indicator_type set,
        // and a later indicator_type attribute would restore it.
        if ("hide_page_indicator".equals(s)) {
            if (Boolean.parseBoolean(s2)) {
                this.indicatorType = null;
            }
            return;
        }
        if ("indicator_bg_color".equals(s)) {
            this.indicatorBgColor = h0_2.U(s2);
            return;
        }
        if ("indicator_color".equals(s)) {
            this.indicatorColor = h0_2.U(s2);
            return;
        }
        if ("indicator_type".equals(s)) {
            // valueOf throws IllegalArgumentException for a name outside the enum.
            this.indicatorType = OTMLPageContainerIndicatorType.valueOf(s2);
            return;
        }
        if ("max_indicators".equals(s)) {
            this.maxIndicators = Integer.parseInt(s2);
            return;
        }
        if ("page_indicator_on_bottom".equals(s)) {
            this.pageIndicatorOnBottom = Boolean.parseBoolean(s2);
            return;
        }
        if ("swipe_enabled".equals(s)) {
            this.swipeEnabled = Boolean.parseBoolean(s2);
            return;
        }
        if ("text_indicator_font_style".equals(s)) {
            this.textStyle = (FontStyle)OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle(s2);
        }
    }

    /**
     * Reads every bundle entry as a string, and current_page must parse as an integer or
     * NumberFormatException is thrown. Keys not listed are ignored, and the changed flag is raised
     * once after all entries are read.
     */
    @Override
    public final void handleParameters__(OtmlParameterResolver otmlParameterResolver, Bundle bundle) {
        for (String key : bundle.keySet()) {
            String string = bundle.getString(key);

            if ("current_page".equals(key) || "current_page_zero_based".equals(key)) {
                this.currentPage = Integer.parseInt(string);
            } else if ("swipe_enabled".equals(key)) {
                this.swipeEnabled = Boolean.parseBoolean(string);
            } else if ("hide_page_indicator".equals(key)) {
                if (Boolean.parseBoolean(string)) {
                    this.indicatorType = null;
                }
            } else if ("filter_by_rule".equals(key)) {
                this.ruleFilter = NavigationManager.findCondition(this.getOtmlActivity(), string);
            }
        }
        setOtmlParametersChanged();
    }

    /**
     * When pendingAction is set, rebuilds pageComponents from the data source's section children,
     * installs a new adapter and picks the page. In every case it then applies currentPage and the
     * swipe setting.
     */
    @Override
    public final void setCustomParametersToView(final View view) {
        if (this.pendingAction != 0) {
            final OtmlDataSource dataSource = NavigationManager.getDataSource(this.getOtmlActivity(), this.dataSource);
            if (dataSource != null) {
                // Each section child supplies a row data path, a row model and an optional default
                // model used when that path has no rows.
                final List<OtmlDataSource> children = dataSource.findChildren("section");
                final ArrayList<SectionDataSourceConfig> list = new ArrayList<>(children.size());
                int i = 0;
                final int size = children.size();
                while (i < size) {
                    list.add(new SectionDataSourceConfig((OtmlDataSource)children.get(i)));
                    ++i;
                }
                final ArrayList<OtmlComponent3> pageComponents = new ArrayList<>();
                int size2 = 0;
                for (final SectionDataSourceConfig sectionDataSourceConfig : list) {
                    ++size2;
                    final String collectDataSourcesByPath = sectionDataSourceConfig.sectionDataSource;
                    final String rowModel = sectionDataSourceConfig.rowModel;
                    final ArrayList<OtmlDataSource> collectDataSourcesByPath2 = NavigationManager.collectDataSourcesByPath(this.getOtmlActivity(), collectDataSourcesByPath);
                    // An empty section with a default model yields one page from that model with
                    // no row data; an empty section without one yields no pages.
                    if (collectDataSourcesByPath2.isEmpty() && sectionDataSourceConfig.rowModelDefault != null) {
                        final OtmlComponent3 foundComponent = NavigationManager.findComponent(sectionDataSourceConfig.rowModelDefault);
                        foundComponent.init(this.getInflater(), null);
                        pageComponents.add(foundComponent);
                    }
                    else {
                        final OtmlComponent3 component3 = NavigationManager.findComponent(rowModel);
                        for (int j = 0, size3 = collectDataSourcesByPath2.size(); j < size3; ++j) {
                            final OtmlDataSource dataSource2 = collectDataSourcesByPath2.get(j);
                            // Row data carries the row index j and the zero-based section index,
                            // so the second section's first row gets (0, 1, 0, 0).
                            final int n2 = size2 - 1;
                            final int n3 = j;
                            final int n4 = j;
                            final DynamicResolvedData dynamicResolvedData = new DynamicResolvedData(n3, n2, n4, 0, dataSource2);
                            boolean b = true;
                            if (this.ruleFilter != null) {
                                this.ruleFilter.bind(dynamicResolvedData);
                                b = this.ruleFilter.evaluate(this.getOtmlActivity(), this);
                            }
                            if (b) {
                                OtmlComponent3 cloneComponentAndEnableCache;
                                try {
                                    // Each row gets its own copy of the row model; if cloning
                                    // throws, a fresh lookup of the same model is used instead.
                                    cloneComponentAndEnableCache = component3.clone();
                                }
                                catch (RuntimeException ex) {
                                    cloneComponentAndEnableCache = NavigationManager.findComponent(rowModel);
                                }
                                cloneComponentAndEnableCache.init(this.getInflater(), dynamicResolvedData);
                                pageComponents.add(cloneComponentAndEnableCache);
                            }
                        }
                    }
                }
                this.pageComponents = (List<OtmlComponent3>)pageComponents;
            }
            else {
                // A missing data source leaves the pager empty rather than keeping the old pages.
                this.pageComponents = (List<OtmlComponent3>) Collections.EMPTY_LIST;
            }
            final ComponentListPagerAdapter adapter = new ComponentListPagerAdapter(this, this.pageComponents);
            // The offscreen limit equals the page count, so every built page is retained on either
            // side of the current one.
            this.viewPager.setOffscreenPageLimit(adapter.components.size());
            this.viewPager.setAdapter(adapter);
            // The indicator is bound after the new adapter is set, so updatePageInfo sees the new
            // page count.
            if (this.pageIndicator != null) {
                ((PageIndicator)this.pageIndicator).setViewPager(this.viewPager);
                this.updatePageInfo(this.viewPager.getCurrentItem());
            }
            // Reload-keep-position, and a plain reload before any pages were loaded, keep the
            // requested page; later plain reloads go back to the first page.
            if (this.pendingAction == 20 || (this.pendingAction == 10 && !this.hasLoadedPages)) {
                // keep the requested page, clamped to the loaded pages
                final int currentPage = this.currentPage;
                // Clamping example: with 5 pages, a requested page 7 becomes 4 and -2 becomes 0.
                final int n6 = this.viewPager.getCount() - 1;
                int currentPage2;
                if ((currentPage2 = currentPage) < 0) {
                    currentPage2 = 0;
                }
                int n7;
                if (currentPage2 <= (n7 = n6)) {
                    n7 = currentPage2;
                }
                this.currentPage = n7;
            }
            else if (this.pendingAction == 10) {
                this.currentPage = 0;
            }
            // Clearing the flag means later calls only reapply currentPage until another reload is
            // requested.
            this.pendingAction = 0;
        }
        this.viewPager.setCurrentItem(this.currentPage);
        this.viewPager.setPageScrollingEnabled(this.swipeEnabled);
        this.hasLoadedPages = true;
    }
}
