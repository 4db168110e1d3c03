/*
 * Click listener for a checkable image: each click first stores SystemClock.elapsedRealtime() in
 * the image's timestamp, then fires its "click" trigger with the resolver given at construction.
 */
package com.lorrinor.otml.component;

import android.os.SystemClock;
import android.view.View;

import com.lorrinor.otml.OtmlParameterResolver;

public final class ComponentClickListener implements View.OnClickListener {

    public final OtmlCheckableImage owner;
    public final OtmlParameterResolver otml;

    public ComponentClickListener(final OtmlCheckableImage owner, final OtmlParameterResolver otml) {
        this.owner = owner;
        this.otml = otml;
    }

    @Override
    public final void onClick(final View view) {
        owner.timestamp = SystemClock.elapsedRealtime();
        owner.executeTrigger(otml, "click");
    }
}
