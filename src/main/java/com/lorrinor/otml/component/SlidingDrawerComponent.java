/*
 * Container component that turns its first two child components into an MPSlidingDrawer. The
 * second child is inflated first as the top container and the first child as the bottom one, with
 * the handle placed by handleAlign. The component registers itself as the drawer's open and close
 * listener, so user moves fire drawer_opened or drawer_closed. Parameter-driven triggers arrive in
 * executeTrigger_ and animate the drawer. handle_align from markup sets handleAlign before the
 * view is built.
 */
package com.lorrinor.otml.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.mp.android.view.MPSlidingDrawer;
import com.lorrinor.mp.android.view.OnDrawerCloseListener;
import com.lorrinor.mp.android.view.OnDrawerOpenListener;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;

/**
 * <slider SpecificParams>
 * <pre>
 * handle_align = center | left | right
 * </pre>
 * </slider>
 */
public final class SlidingDrawerComponent
        extends ContainerComponent2
        implements OnDrawerOpenListener
        ,OnDrawerCloseListener
{
    /**
     * A Gravity constant; it stays 0 when handle_align is absent or not one of the three exact,
     * case-sensitive words.
     */
    public int handleAlign;

    @Override
    public final void preInflate_() {
        // Nothing to do
    }

    @Override
    public final void executeTrigger_(OtmlParameterResolver resolver, final String trigger) {
        // The casts hold because getComponentView returns the drawer as this component's view.
        // Other trigger names are ignored.
        if (trigger.equals("drawer_opened_from_parameter")) {
            ((MPSlidingDrawer) getView()).animateOpen();
        } else if (trigger.equals("drawer_closed_from_parameter")) {
            ((MPSlidingDrawer) getView()).animateClose();
        }
    }

    @Override
    public final View getComponentView(OtmlParameterResolver resolver, ViewGroup parent) {
        // At least two child components are required; get(1) throws on fewer.
        OtmlComponent3 first = components.get(0);
        OtmlComponent3 second = components.get(1);
        getInflater();

        View topContainer = second.inflate(OtmlInflater.Mode.NORMAL, null, parent, this);
        getInflater();
        View bottomContainer = first.inflate(OtmlInflater.Mode.NORMAL, null, parent, this);
        MPSlidingDrawer drawer = new MPSlidingDrawer(getOtmlActivity(), topContainer, bottomContainer, handleAlign);

        drawer.setOnDrawerOpenListener(this);
        drawer.setOnDrawerCloseListener(this);
        return drawer;
    }

    @Override
    public final void onDrawerOpened() {
        executeTrigger(getInflater(), "drawer_opened");
    }

    @Override
    public final void onDrawerClosed() {
        executeTrigger(getInflater(), "drawer_closed");
    }

    @Override
    public final void postInflate_() {
        // Nothing to do
    }

    @Override
    public final void handleMapAttribute___(final String name, final String value) {
        // Other attribute names are ignored.
        if ("handle_align".equals(name)) {
            if (value.equals("left")) {
                handleAlign = Gravity.LEFT;
            } else if (value.equals("center")) {
                handleAlign = Gravity.CENTER_HORIZONTAL;
            } else if (value.equals("right")) {
                handleAlign = Gravity.RIGHT;
            }
        }
    }

    @Override
    public final void onInflateComponent_(final OtmlInflater.Mode inflateMode, ViewGroup parent) {
        // Do nothing
    }
}
