/*
 * Button component whose view is a plain Button, or a TextViewAutoresizing when the
 * adjustsFontSize attribute is "true". After the superclass processes actions, a
 * ButtonClickListener routes clicks to the "click" trigger. Attribute parsing handles the pressed
 * and disabled backgrounds and the autoresize flag, and passes every other name to an empty hook
 * that subclasses can override.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrinor.mp.android.view.TextViewAutoresizing;
import com.lorrinor.otml.OtmlParameterResolver;

import androidx.activity.h0_2;

public class ButtonComponent extends TextComponent2 {

    public boolean autoResize = false;

    public ButtonComponent() {
    }

    /**
     * Copy constructor used by clone; autoResize is declared in this class, so it is copied here
     * after the superclass copy.
     */
    public ButtonComponent(ButtonComponent bh) {
        super(bh);
        autoResize = bh.autoResize;
    }

    @Override
    public View getComponentView(OtmlParameterResolver m, ViewGroup parent, Object extras) {
        TextView button;
        // autoResize is read only here, so it must be set before the view is built for it to
        // choose the widget class.
        if(autoResize) {
            button = new TextViewAutoresizing(m.activity);
        } else {
            button = new Button(m.activity);
        }
        button.setTag(extras);
        button.setMinHeight(h0_2.F(45));
        return button;
    }

    @Override
    public void onPreBuild() {
        setHorizontalContentAlign(1);
        setVerticalContentAlign(16);
    }

    @Override
    public void onProcessActions(OtmlParameterResolver ml) {
        super.onProcessActions(ml);
        getView().setOnClickListener(new ButtonClickListener(this));
    }

    @Override
    public ButtonComponent clone() {
        return new ButtonComponent(this);
    }

    @Override
    public final void handleMapAttribute__(String name, String value) {
        // Both "bg_pressed" and "image_d" set the pressed background.
        if(!"bg_pressed".equals(name) && !"image_d".equals(name)) {
            if("bg_disabled".equals(name)) {
                setBgImageDisabled(value);
            } else if("adjustsFontSize".equals(name)) {
                // Only the exact lowercase string "true" turns autoresizing on; "True" or any
                // other value turns it off.
                autoResize = "true".equals(value);
            } else {
                handleMapAttribute___(name, value);
            }
        } else {
            setBgImagePressed(value);
        }
    }

    /**
     * Receives attributes this class does not handle; it is empty here, so such attributes are
     * ignored unless a subclass overrides it.
     */
    public void handleMapAttribute___(String name, String value) {
    }
}
