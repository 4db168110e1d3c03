package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.MultipageLinearContainerView;
import com.lorrinor.otml.component.view.ProgressCallback;

public final class MultipageContainerComponent extends ContainerComponent2 implements ProgressCallback {
	public OtmlComponent3 errorView = null;
	public OtmlComponent3 progressView = null;
	
	/**
	 * The last two children are taken as the error view and then the progress view, in that order;
	 * with fewer than two children both stay null.
	 */
	public MultipageContainerComponent() {		
		// get the views
		if(this.components.size() >= 2) {
			this.errorView = this.components.get(this.components.size() - 1);
			this.components.remove(this.components.size() - 1);
			
			this.progressView = this.components.get(this.components.size() - 1);
			this.components.remove(this.components.size() - 1);
		}
	}
	
	@Override
	public View getComponentView(OtmlParameterResolver resolver, final ViewGroup parent) {
		MultipageLinearContainerView view = new MultipageLinearContainerView(resolver.activity);
		
		OtmlInflater.Mode inflaterMode = OtmlInflater.Mode.NORMAL;
		
		// inflate the error view
		if(this.errorView != null) {
			this.errorView.setVisibility(OtmlComponent.Visibility.VISIBLE);
			
			
			View error = this.errorView.inflate(inflaterMode, null, view, this);
			
			view.setErrorView(error);
		} else
			view.setErrorView(new View(getOtmlActivity()));
		
		// inflate the progress view
		if(this.progressView != null) {
			View error = this.progressView.inflate(inflaterMode, null, view, this);
			
			view.setProgressView(error);
		} else
			view.setProgressView(new View(getOtmlActivity()));
		
		return view;
	}
	
	@Override
	public void handleParameters__(OtmlParameterResolver resolver, Bundle parameters) {
		// start_page must be an integer string, and getView must already be a
		// MultipageLinearContainerView, or this throws.
		for(String key : parameters.keySet())
			if(key.equals("start_page"))
				((MultipageLinearContainerView) getView()).setPage(Integer.parseInt(parameters.getString(key)));
	}

	@Override
	public void onStart() {
		((MultipageLinearContainerView) getView()).requestPage();
	}

	@Override
	public void onFinish() {
		
	}
}
