/*
 * Serves pages that are inflated on demand. Each instantiateItem call inflates the component at
 * that position in NORMAL mode into the owning container's pager and adds it to the page parent,
 * and destroyItem detaches it again. The returned view also serves as the page key, so
 * isViewFromObject is an identity check.
 */
package com.lorrinor.otml.component.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.WrapHeightPager;

import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.component.OtmlComponent3;

import java.util.List;

public final class ComponentListPagerAdapter extends PagerAdapter {

    public final List<OtmlComponent3> components;
    public final PageContainerComponent2 container;

    public ComponentListPagerAdapter(PageContainerComponent2 container, List components) {
        super();
        this.container = container;
        // The raw List is stored unchecked; getCount and instantiateItem rely on its elements
        // being OtmlComponent3.
        this.components = components;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        ((WrapHeightPager) container).removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return components.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int i) {
        View view = components.get(i).inflate(OtmlInflater.Mode.NORMAL, null, this.container.viewPager,
                this.container);
        ((WrapHeightPager) container).addView(view, 0);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }
}
