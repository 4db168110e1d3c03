package com.lorrinor.otml.component.view;

import android.widget.LinearLayout;

import com.lorrinor.otml.component.ContainerComponent2;

/**
 * Linear layout of a container component that passes its pressed state to the children
 * components as the component's propagate_touch says.
 */
public class PressedReactingLinearLayout extends LinearLayout {

    private final ContainerComponent2 component;

    public PressedReactingLinearLayout(ContainerComponent2 component) {
        super(component.getOtmlActivity());
        this.component = component;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        component.setPressed(pressed);
    }
}
