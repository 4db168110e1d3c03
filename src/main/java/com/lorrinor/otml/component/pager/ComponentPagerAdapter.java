/*
 * Builds every page view up front in the constructor, then only attaches and detaches those cached
 * views as the pager asks. Each component is inflated once. When it reports a margin, its view is
 * wrapped in a padded LinearLayout. The view is paired with the component name in a PageEntry, and
 * getPageTitle serves that name to title-based indicators.
 */
package com.lorrinor.otml.component.pager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.OtmlComponent3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ComponentPagerAdapter extends PagerAdapter {

    /**
     * Holds PageEntry items in the same order as the component list, so position i here is
     * component i.
     */
    public final ArrayList entries;

    public ComponentPagerAdapter(PageContainerComponent container,
                                 List<OtmlComponent3> components, OtmlParameterResolver otmlparams) {
        entries = new ArrayList(components.size());
        for (Iterator iterator = components.iterator(); iterator.hasNext(); ) {
            OtmlComponent3 component = (OtmlComponent3) iterator.next();
            View view = component.inflate(
                    OtmlInflater.Mode.NORMAL,
                    null,
                    null,
                    container);
            // A non-null margin becomes padding on a wrapper that the page fills; a margin of
            // 8,0,8,0 leaves 8 pixels free on the left and right of the page.
            Rect marginRect = component.getMargin();
            if (marginRect != null) {
                LinearLayout linearlayout = new LinearLayout(otmlparams.activity);
                linearlayout.addView(view, -1, -1);
                linearlayout.setPadding(marginRect.left, marginRect.top, marginRect.right, marginRect.bottom);
                view = linearlayout;
            }
            String componentName = component.getComponentName();
            PageEntry entry = new PageEntry();
            entry.view = view;
            entry.title = componentName;
            entries.add(entry);
        }

    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        ((ViewPagerComponent) container).removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return ((PageEntry) entries.get(i)).title;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int i) {
        View view = ((PageEntry) entries.get(i)).view;
        ((ViewPagerComponent) container).addView(view, 0);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }
}
