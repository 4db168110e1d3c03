/*
 * Keeps a text component's stored text in step with its TextView. After each edit it reschedules
 * the session expiry, copies the new text into the component and marks the text as invalidated. It
 * uses the static helpers, so unlike setText it raises no parameter-change flag.
 */
package com.lorrinor.otml.component;

import android.text.Editable;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.internal.OtmlTextWatcher;

public final class TextChangeWatcher extends OtmlTextWatcher {

	public final TextComponent2 textComponent;

	public TextChangeWatcher(final TextComponent2 textComponent) {
		super();
		this.textComponent = textComponent;
	}

	@Override
	public void afterTextChanged_(final Editable s) {
		OtmlApplication.getOtmlSessionTimeoutManager().scheduleExpiry();

		// Keep the component text in sync with the corresponding view
		final String text = s.toString();
		final TextComponent2 textComponent = this.textComponent;
		TextComponent2.updateText(textComponent, text);

		// Force text repaint
		TextComponent2.invalidateText(textComponent);
	}

}
