/*
 * Shows its child components as pages of a view pager, with back and forward image buttons.
 * getComponentView inflates the layout, turns each child into a page, installs the adapter, the
 * page change listener and the click listeners, and then sets the buttons' visibility from
 * selectedIndex. selectedIndex comes from the "selected_index" attribute or the "set_index" bundle
 * parameter, is applied to the pager in setCustomParametersToView and is read back through
 * "selected_index". The button image attributes must arrive before getComponentView, because their
 * drawables are built there.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.CarouselBackListener;
import androidx.viewpager.widget.view.SlidingMenuWrapHeightViewPager;

import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.LayoutRes;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;

import java.util.ArrayList;
import java.util.List;

import drawable.DrawableFactory;

public final class CarouselComponent extends ContainerComponent2 {
    /**
     * Zero-based page index; nothing in this class checks it against the page count.
     */
    public int selectedIndex;
    public SlidingMenuWrapHeightViewPager pager;
    public ImageView backButton;
    public ImageView forwardButton;
    public String leftImageNormal;
    public String leftImagePressed;
    public String rightImageNormal;
    public String rightImagePressed;

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public static void setEnabledAndVisible(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }


    /**
     * With 3 pages, index 0 hides back, index 2 hides forward and index 1 shows both; with 0 or 1
     * page, both are hidden. It reads the adapter, so it works only after getComponentView has set
     * one.
     */
    public final void updateButtons() {
        int itemCount = pager.getAdapter().getCount();
        if (itemCount > 1) {
            setEnabledAndVisible(backButton, true);
            setEnabledAndVisible(forwardButton, true);
            // An index outside the pages, such as 5 with 3 pages, matches neither check and leaves
            // both buttons visible.
            if (selectedIndex == 0) {
                setEnabledAndVisible(backButton, false);
            }
            if (selectedIndex == itemCount - 1) {
                setEnabledAndVisible(forwardButton, false);
            }
        } else {
            setEnabledAndVisible(backButton, false);
            setEnabledAndVisible(forwardButton, false);
        }
    }

    @Override
    public final View getComponentView(OtmlParameterResolver resolverValue, ViewGroup parent) {
        final View mainView = LayoutInflater.from(resolverValue.activity).inflate(LayoutRes.carosello_pager, parent, false);
        pager = mainView.findViewById(IdRes.sliding_menu_view_pager);
        backButton = mainView.findViewById(IdRes.back);
        forwardButton = mainView.findViewById(IdRes.forward);
        final ArrayList<View> views = new ArrayList<View>();
        // One page per child in getComponents order, so a page index equals the child's position.
        for (OtmlComponent3 mc : getComponents()) {
            views.add(mc.inflate(OtmlInflater.Mode.NORMAL, null, pager, CarouselComponent.this));
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PagerSelectionListener(this));

        // Drawables are built from the image attributes at this moment, so later attribute changes
        // do not reach an already inflated view.
        backButton.setBackgroundDrawable(DrawableFactory.factory.createStateListDrawable(leftImageNormal, leftImagePressed, null, null, leftImageNormal));
        forwardButton.setBackgroundDrawable(DrawableFactory.factory.createStateListDrawable(rightImageNormal, rightImagePressed, null, null, rightImageNormal));

        // Runs after setAdapter because updateButtons reads the adapter's page count.
        updateButtons();

        backButton.setOnClickListener(new CarouselBackListener(this, views));
        forwardButton.setOnClickListener(new NavigationClickListener(this, views));

        return mainView;
    }

    @Override
    public final String getParametrizationValue(String key) {
        if (key.equals("selected_index"))
            return String.valueOf(selectedIndex);
        return super.getParametrizationValue(key);
    }

    @Override
    public final void handleMapAttribute___(String key, String value) {
        // Unparsable numbers are ignored and keep the previous index; only this key marks the
        // parameters changed, not the button image keys.
        if (key.equals("selected_index")) {
            try {
                selectedIndex = Integer.parseInt(value);
                setOtmlParametersChanged();
            } catch (NumberFormatException ex) {
            }
        } else if (key.equals("left_button_image_n")) {
            leftImageNormal = value;
        } else if (key.equals("left_button_image_p")) {
            leftImagePressed = value;
        } else if (key.equals("right_button_image_n")) {
            rightImageNormal = value;
        } else if (key.equals("right_button_image_p")) {
            rightImagePressed = value;
        }
    }

    @Override
    public final void onInflateComponent_(OtmlInflater.Mode mode, ViewGroup componentViewGroup) {
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver resolverValue, Bundle parameters) {
        // The bundle uses "set_index", while the map attribute and the readable parameter use
        // "selected_index".
        String indexAsString = parameters.getString("set_index");
        if (indexAsString != null) {
            try {
                selectedIndex = Integer.parseInt(indexAsString);
                setOtmlParametersChanged();
            } catch (NumberFormatException e) {
            }
        }
    }

    @Override
    public final void postInflate_() {
        // "value_setup" fires after inflation, and only while the component is enabled.
        if (isEnabled()) {
            executeTrigger(getInflater(), "value_setup");
        }
    }

    @Override
    public final void preInflate_() {
    }

    @Override
    public final void setCustomParametersToView(View componentView) {
        // This moves the pager but does not call updateButtons itself.
        pager.setCurrentItem(selectedIndex);
    }

}
