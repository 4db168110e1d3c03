package com.lorrinor.otml.component;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlInflater$Mode;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;
import com.lorrinor.otml.component.view.IcsLinearLayout;
import com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout;

import java.util.ArrayList;

import style.StyleDrawableFactory;
import token.MobileTokenService;

/**
 * Collapsable view that builds its toggle button and tray from the owning container's styling
 * attributes.
 */
public class OtmlCollapsableContainer$OtmlCollapsableContainerImpl extends CollapsableContainerAbstract<OtmlCollapsableContainer> {

    final OtmlCollapsableContainer collapsableContainer;
    protected OtmlComponent tray;
    protected OtmlParameterResolver inflater;

    public OtmlCollapsableContainer$OtmlCollapsableContainerImpl(OtmlCollapsableContainer collapsableContainer, OtmlParameterResolver inflater, OtmlComponent tray) {
        super(collapsableContainer);
        this.collapsableContainer = collapsableContainer;
        this.tray = tray;
        this.inflater = inflater;
        init();
    }

    public OtmlCollapsableContainer$OtmlCollapsableContainerImpl(OtmlCollapsableContainer collapsableContainer, OtmlParameterResolver inflater) {
        this(collapsableContainer, inflater, null);
    }

    public boolean applyNegativeTopMarginToTray_(OtmlCollapsableContainer mOtmlCollapsableContainer) {
        return super.applyNegativeTopMarginToTray(mOtmlCollapsableContainer);
    }
    @Override
    public View onCreateToggleAreaView(IcsLinearLayout linearLayout) {
        Button view = new Button(getContext());
        view.setText(collapsableContainer.toggleText);

        // The four trailing nulls leave the remaining drawable states unset.
        view.setBackgroundDrawable(StyleDrawableFactory.INSTANCE.createDrawable(
                collapsableContainer.imageNormal,
                collapsableContainer.imagePressed,
                collapsableContainer.imageDisabled,
                collapsableContainer.imageSelected,
                collapsableContainer.imageFocused, null, null, null, null));


        OtmlApplication.getOtmlFontStyleConfigurator().apply(view, collapsableContainer.toggleFont);

        view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return view;
    }
    @Override
    public View onCreateTrayView(SyncHeightMeasureLinearLayout heightMeasureLinearLayout) {
        View trayView;

        if (tray != null) {
            // When a tray component is given, it is inflated into the height-synced layout.
            // Otherwise an empty View stands in, so the background and padding below always have a
            // target.
            trayView = tray.inflate(OtmlInflater$Mode.NORMAL, null, heightMeasureLinearLayout, collapsableContainer);
        } else {
            trayView = new View(collapsableContainer.getOtmlActivity());
        }
        trayView.setBackgroundDrawable(StyleDrawableFactory.INSTANCE.createDrawable(collapsableContainer.trayBackground, null, null, null, null, null, null, null, null));
        if(this.collapsableContainer.getTrayPadding_TLBR()!=null) {
            // The padding is written as "top;left;bottom;right", which differs from setPadding's
            // left, top, right, bottom order. It needs at least four integer parts, or get or
            // parseInt throws.
            ArrayList<String> tlbr = MobileTokenService.split(this.collapsableContainer.getTrayPadding_TLBR(), ';');
            int papdding_top = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(0)));
            int padding_left = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(1)));
            int padding_bottom = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(2)));
            int padding_right = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(3)));
            trayView.setPadding(padding_left,papdding_top,padding_right,padding_bottom);
        }

        return trayView;
    }

    @Override
    public boolean applyNegativeTopMarginToTray(OtmlCollapsableContainer mOtmlCollapsableContainer) {
        // This delegates through the container's current view, which must be an instance of this
        // class, or the cast throws ClassCastException.
        return ((OtmlCollapsableContainer$OtmlCollapsableContainerImpl) collapsableContainer.getView())
                .applyNegativeTopMarginToTray_(mOtmlCollapsableContainer);
    }
}
