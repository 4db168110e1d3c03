/*
 * Forwards each click that reaches onClick_ to the owning image component as its "click" trigger,
 * resolved through that component's own inflater.
 */
package com.lorrinor.otml.component;

import android.view.View;

import com.lorrinor.otml.util.FilteredClickListener;

public final class ClickListener extends FilteredClickListener {

	public final ImageComponent owner;

	public ClickListener(final ImageComponent owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick_(final View view) {
		this.owner.executeTrigger(this.owner.getInflater(), "click");
	}
}
