package com.lorrinor.otml;

import com.lorrinor.otml.component.OtmlComponent3;

public interface ComponentFactory {
	/**
	 * Resolves a component id to its OtmlComponent3.
	 */
	public abstract OtmlComponent3 findComponent(String id);
}
