/*
 * Pairs a sliding panel component with a mutable enabled flag, typed as a ResizeableViewMarker,
 * and adds no behaviour of its own.
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.component.view.ResizeableViewMarker;

public final class OtmlContainerListener implements ResizeableViewMarker {

	public final SlidingPanelComponent container;
	public boolean enabled;

	public OtmlContainerListener(SlidingPanelComponent container) {
		this.container = container;
	}

}
