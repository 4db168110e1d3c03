package com.lorrinor.otml;

import com.lorrinor.otml.component.OtmlComponent3;

public interface ComponentFactory {
	/**
	 * Creates the component for an OTML tag name, or null when this factory doesn't make it.
	 */
	public abstract OtmlComponent3 createComponent(String tag);
}
