/*
 * Base for components that hold children; it forwards tree-wide work to each child returned by
 * childs(). Most overrides run the base-class behaviour on the container first and then call the
 * same method on every child, so a parent is handled before its descendants. onActivityDestroy_
 * only forwards onActivityDestroy to the children. The propagate_touch and propagate_selected
 * attributes decide which children follow pressed and selected state, and dispatchSelectionChange
 * keeps one selection per selection group. Subclasses receive any other map attribute through
 * handleMapAttribute__.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorrinor.otml.OtmlParameterResolver;

import markup.ElementNode;

public abstract class ContainerComponent extends OtmlComponent3 {
	
	private static final String PROPAGATE_TOUCH = "propagate_touch";
	private static final String PROPAGATE_SELECTED = "propagate_selected";
	
	/**
	 * Null when the attribute is absent or its text matches no state. setSelectedInternal and
	 * setPressed read null differently.
	 */
	protected PropagateState propagate_selected;
	protected PropagateState propagate_touch;
	
	public ContainerComponent() {}
	
	/**
	 * The node is not read; this constructor only passes false to the boolean constructor.
	 */
	public ContainerComponent(ElementNode xmlNode) {
		this(false);
	}
	
	public ContainerComponent(boolean attached) {
		super(attached);
	}
	
	public ContainerComponent(ContainerComponent component) {
		super(component);
		
		this.propagate_selected = component.propagate_selected;
		this.propagate_touch = component.propagate_touch;
	}

	@Override
	public final void handleMapAttribute_(String key, String value) {
		if(key.equals(PROPAGATE_TOUCH))
			this.propagate_touch = PropagateState.fromText(value);
		else if(key.equals(PROPAGATE_SELECTED))
			this.propagate_selected = PropagateState.fromText(value);
		else
			handleMapAttribute__(key, value);
	}
	
	
	public void handleMapAttribute__(String key, String value) {}
	
	public abstract Iterable<OtmlComponent3> childs();
	
	@Override
	public void setSelectedInternal(boolean selected) {
		super.setSelectedInternal(selected);
		
		if(this.propagate_selected != null) 
			for(OtmlComponent3 component : childs()) {
				if((this.propagate_selected == PropagateState.CONTAINERS && component instanceof ContainerComponent)
						|| (this.propagate_selected == PropagateState.COMPONENTS && component != null))
					component.setSelectedInternal(selected);
			}
	}
	
	@Override
	public void setRecursiveFocusability(boolean focusable) {
		super.setRecursiveFocusability(focusable);
		
		for(OtmlComponent3 component : childs())
			component.setRecursiveFocusability(focusable);
		
	}
	
	@Override
	public void handleFormerParameters(OtmlParameterResolver resolver) {
		super.handleFormerParameters(resolver);
		
		for(OtmlComponent3 component : childs())
			component.handleFormerParameters(resolver);
	}
	
	@Override
	public void syncParametersOnComponentTree(boolean terminal) {
		super.syncParametersOnComponentTree(terminal);
		
		for(OtmlComponent3 component : childs())
			component.syncParametersOnComponentTree(terminal);
	}
	
	@Override
	public void setInflater(OtmlParameterResolver resolver) {
		super.setInflater(resolver);
		
		for(OtmlComponent3 component : childs())
			component.setInflater(resolver);
	}
	
	@Override
	public void onActivityCreate(Bundle bundle) {
		super.onActivityCreate(bundle);
		
		for(OtmlComponent3 component : childs())
			component.onActivityCreate(bundle);
	}
	
	@Override
	public void onActivityPause() {
		super.onActivityPause();
		
		for(OtmlComponent3 component : childs())
			component.onActivityPause();
	}
	
	@Override
	public void onActivityDestroy_() {
		for(OtmlComponent3 component : childs())
			component.onActivityDestroy();
	}
	
	@Override
	public void onActivityLowMemory() {
		super.onActivityLowMemory();
		
		for(OtmlComponent3 component : childs())
			component.onActivityLowMemory();
	}
	
	@Override
	public void onActivityResume() {
		super.onActivityResume();
		
		for(OtmlComponent3 component : childs())
			component.onActivityResume();
	}
	
	@Override
	public void onActivitySaveInstanceState(Bundle bundle) {
		super.onActivitySaveInstanceState(bundle);
		
		for(OtmlComponent3 component : childs())
			component.onActivitySaveInstanceState(bundle);
	}
	
	@Override
	public void onActivityStart() {
		super.onActivityStart();
		
		for(OtmlComponent3 component : childs())
			component.onActivityStart();
	}
	
	@Override
	public void onActivityStop() {
		super.onActivityStop();
		
		for(OtmlComponent3 component : childs())
			component.onActivityStop();
	}
	
	@Override
	public void onHierarchyVisibilityChange(int visibility) {
		super.onHierarchyVisibilityChange(visibility);
		
		for(OtmlComponent3 component : childs())
			component.onHierarchyVisibilityChange(visibility);		
	}
	
	@Override
	public void clearValidationErrors() {
		super.clearValidationErrors();
		
		for(OtmlComponent3 component : childs())
			component.clearValidationErrors();
	}
	
	@Override
	public void configureActions(OtmlParameterResolver resolver) {
		super.configureActions(resolver);
		
		for(OtmlComponent3 component : childs())
			component.configureActions(resolver);
	}
	
	public PropagateState getPropagateTouch() {
		return this.propagate_touch;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		for(OtmlComponent3 component : childs()) 
			if(this.propagate_touch == null || (this.propagate_touch == PropagateState.CONTAINERS && component instanceof ContainerComponent) || (this.propagate_touch == PropagateState.COMPONENTS && component != null))
				component.setPressed(pressed);
	}
	
	@Override
	public void pushResolvedDataSource(DynamicResolvedData dynamicResolvedData) {
		super.pushResolvedDataSource(dynamicResolvedData);
		
		for(OtmlComponent3 component : childs())
			component.pushResolvedDataSource(dynamicResolvedData);
	}
	
	@Override
	public void dispatchSelectionChange(OtmlComponent3 selectedComponent, boolean selected) {
		super.dispatchSelectionChange(selectedComponent, selected);
		
		String group = selectedComponent.getSelectionGroup();
		
		if(!TextUtils.isEmpty(group))
			for(OtmlComponent3 component : childs())
				if(component != selectedComponent && group.equals(component.getSelectionGroup()))
					component.setSelectedInternal(!selected);
	}

	public enum PropagateState {

		CONTAINERS("containers"),
		COMPONENTS("components"),
		NONE("none");

		private String text;

		private PropagateState(String text) {
			this.text = text;
		}

		/**
		 * Matching ignores case, so "Containers" gives CONTAINERS. Null or unknown text returns
		 * null, not NONE.
		 */
		public static PropagateState fromText(String text) {
			if (text != null) {
				for (PropagateState b : PropagateState.values()) {
					if (text.equalsIgnoreCase(b.text)) {
						return b;
					}
				}
			}
			return null;
		}
	}
}
