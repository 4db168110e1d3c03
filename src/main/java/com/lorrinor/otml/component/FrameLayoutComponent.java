/*
 * Container component whose view is an MPFrameLayout; clone goes through the copy constructor, and
 * the flag constructor passes skipActionHandling on to ContainerComponent2.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.mp.android.view.MPFrameLayout;
import com.lorrinor.otml.OtmlParameterResolver;

public final class FrameLayoutComponent extends ContainerComponent2 {

    public FrameLayoutComponent(boolean skipActionHandling) {
        super(skipActionHandling);
    }

    public FrameLayoutComponent(ContainerComponent2 cc) {
        super(cc);
    }

    @Override
    public final OtmlComponent3 clone() {
        // Copies through ContainerComponent2's copy constructor; this class adds no state of its
        // own.
        return new FrameLayoutComponent(this);
    }

    @Override
    public final View getComponentView(OtmlParameterResolver ctx, ViewGroup parent) {
        return new MPFrameLayout(ctx.activity);
    }
}
