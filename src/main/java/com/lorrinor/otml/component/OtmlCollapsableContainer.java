package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;
import com.lorrinor.otml.component.view.IcsLinearLayout;
import com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout;

import java.util.ArrayList;

import textstyle.FontStyle2;

import drawable.DrawableFactory;
import token.MobileTokenService;

/**
 * Collapsable container: a toggle button with a text over a tray that holds the first child. The
 * button and the tray are styled by the container's attributes.
 */
public class OtmlCollapsableContainer extends ContainerComponent2 {

    public String toggleText;
    public FontStyle2 toggleFont;
    public String imageNormal;
    public String imagePressed;
    public String imageDisabled;
    public String imageSelected;
    public String imageFocused;
    public String trayBackground;

    public OtmlCollapsableContainer() {
    }

    /**
     * Copy constructor behind clone. Fields are copied by reference, so toggleFont is the same
     * object as in the source.
     */
    public OtmlCollapsableContainer(OtmlCollapsableContainer source) {
        super(source);
        toggleText = source.toggleText;
        toggleFont = source.toggleFont;
        imageNormal = source.imageNormal;
        imagePressed = source.imagePressed;
        imageDisabled = source.imageDisabled;
        imageSelected = source.imageSelected;
        imageFocused = source.imageFocused;
        trayBackground = source.trayBackground;
    }

    @Override
    public OtmlCollapsableContainer clone() {
        // Returns a copy made by the copy constructor, not by Object.clone.
        return new OtmlCollapsableContainer(this);
    }

    /**
     * Names not listed here are ignored.
     */
    @Override
    public void handleMapAttribute___(String name, String value) {
        if (name.equals("toggle_text")) {
            toggleText = value;
        } else if (name.equals("toggle_font")) {
            // The font is resolved once, when the attribute is read.
            toggleFont = getOtmlFontStyleConfigurator().getFontStyle(value);
        } else if (name.equals("image_n")) {
            imageNormal = value;
        } else if (name.equals("image_p")) {
            imagePressed = value;
        } else if (name.equals("image_d")) {
            imageDisabled = value;
        } else if (name.equals("image_s")) {
            imageSelected = value;
        } else if (name.equals("image_f")) {
            imageFocused = value;
        } else if (name.equals("tray_background")) {
            trayBackground = value;
        }
    }

    @Override
    public void handleParameters__(OtmlParameterResolver inflater, Bundle parameters) {
        // Only toggle_text can change by parameter; a missing key keeps the current text.
        String text = parameters.getString("toggle_text");
        if (text != null) {
            toggleText = text;
            // The component is marked changed only when a value arrived.
            setOtmlParametersChanged();
        }
    }

    @Override
    public View getComponentView(OtmlParameterResolver inflater, ViewGroup parent) {
        // Only the first child becomes the tray, and an empty list gives a null tray. Further
        // children are not inflated by this view.
        return new OtmlCollapsableContainerImpl(this, inflater, components.isEmpty() ? null : components.get(0));
    }

    @Override
    public void onInflateComponent_(OtmlInflater.Mode mode, ViewGroup parent) {
        // The tray child is inflated by the view itself.
    }

    /**
     * Collapsable view that builds its toggle button and tray from the owning container's styling
     * attributes.
     */
    public class OtmlCollapsableContainerImpl extends CollapsableContainerAbstract<OtmlCollapsableContainer> {

        /**
         * When null, the tray is an empty View.
         */
        protected OtmlComponent3 tray;
        protected OtmlParameterResolver inflater;

        public OtmlCollapsableContainerImpl(OtmlCollapsableContainer collapsableContainer, OtmlParameterResolver inflater, OtmlComponent3 tray) {
            super(collapsableContainer);
            this.tray = tray;
            this.inflater = inflater;
            // Runs after tray and inflater are assigned, so anything init reaches sees them set.
            init();
        }

        public OtmlCollapsableContainerImpl(OtmlCollapsableContainer collapsableContainer, OtmlParameterResolver inflater) {
            // Without a tray component, the tray is an empty View.
            this(collapsableContainer, inflater, null);
        }

        /**
         * Reaches the base class version. The override below calls this, so both give the base's
         * answer.
         */
        public boolean applyNegativeTopMarginToTray_(OtmlCollapsableContainer mOtmlCollapsableContainer) {
            return super.applyNegativeTopMarginToTray(mOtmlCollapsableContainer);
        }
        @Override
        public View onCreateToggleAreaView(IcsLinearLayout linearLayout) {
            Button view = new Button(getContext());
            // The text is read once, when the button is made.
            view.setText(OtmlCollapsableContainer.this.toggleText);

            // The four trailing nulls leave the remaining drawable states unset.
            view.setBackgroundDrawable(DrawableFactory.INSTANCE.createDrawable(
                    OtmlCollapsableContainer.this.imageNormal,
                    OtmlCollapsableContainer.this.imagePressed,
                    OtmlCollapsableContainer.this.imageDisabled,
                    OtmlCollapsableContainer.this.imageSelected,
                    OtmlCollapsableContainer.this.imageFocused, null, null, null, null));

            OtmlApplication.getOtmlFontStyleConfigurator().apply(view, OtmlCollapsableContainer.this.toggleFont);

            // Left and vertically centred, replacing the Button's default centred text.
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
                trayView = tray.inflate(OtmlInflater.Mode.NORMAL, null, heightMeasureLinearLayout, OtmlCollapsableContainer.this);
            } else {
                // A plain View made on the OTML activity's context.
                trayView = new View(OtmlCollapsableContainer.this.getOtmlActivity());
            }
            // Replaces any background the inflated tray set for itself.
            trayView.setBackgroundDrawable(DrawableFactory.INSTANCE.createDrawable(OtmlCollapsableContainer.this.trayBackground, null, null, null, null, null, null, null, null));
            // Without a value, the tray keeps its own padding.
            if(OtmlCollapsableContainer.this.getTrayPadding_TLBR()!=null) {
                // The padding is written as "top;left;bottom;right", which differs from setPadding's
                // left, top, right, bottom order. It needs at least four integer parts, or get or
                // parseInt throws.
                ArrayList<String> tlbr = MobileTokenService.split(OtmlCollapsableContainer.this.getTrayPadding_TLBR(), ';');
                // For example, "4;8;4;8" gives top 4, left 8, bottom 4 and right 8 before h0_2.F
                // is applied. Parts after the fourth are ignored, and a non-integer part throws
                // NumberFormatException.
                int papdding_top = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(0)));
                int padding_left = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(1)));
                int padding_bottom = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(2)));
                int padding_right = androidx.activity.h0_2.F(Integer.parseInt(tlbr.get(3)));
                // Replaces any padding the tray already had.
                trayView.setPadding(padding_left,papdding_top,padding_right,padding_bottom);
            }

            return trayView;
        }

        @Override
        public boolean applyNegativeTopMarginToTray(OtmlCollapsableContainer mOtmlCollapsableContainer) {
            // The base's choice; the container's view is this one, still being made.
            return applyNegativeTopMarginToTray_(mOtmlCollapsableContainer);
        }
    }
}
