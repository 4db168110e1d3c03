/*
 * Supplies a plain View with no content as this component's display, and copies itself through the
 * copy constructor.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlParameterResolver;

/**
 * Component that shows an empty view.
 */
public final class EmptyViewComponent extends OtmlComponent3 {
	
	public EmptyViewComponent(boolean attached) {
		super(attached);
	}
	
	public EmptyViewComponent(OtmlComponent3 component) {
		super(component);
	}

	@Override
	public View getComponentView(OtmlParameterResolver resolver, ViewGroup cachedLayout) {
		return new View(resolver.activity);
	}

	@Override
	public OtmlComponent3 clone() {
		return new EmptyViewComponent(this);
	}
}
