/*
 * Container that shows its pages in a MultipageLinearContainerView and uses its last two declared
 * children as the error and progress views rather than as pages. preInflate_ must run before
 * getComponentView so those two children are split off. The view starts at startPage, which
 * start_page parameters can change later. As a ProgressCallback, onStart asks the view to request
 * a page, so the view must already exist.
 */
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
	/** Page the loading starts from, start_page. */
	public int startPage;
	
	@Override
	public void preInflate_() {		
		// get the views
		if(this.components.size() >= 2) {
			this.errorView = this.components.get(this.components.size() - 1);
			this.components.remove(this.components.size() - 1);
			
			this.progressView = this.components.get(this.components.size() - 1);
			this.components.remove(this.components.size() - 1);
		}
		super.preInflate_();
	}
	
	@Override
	public View getComponentView(OtmlParameterResolver resolver, final ViewGroup parent) {
		MultipageLinearContainerView view = new MultipageLinearContainerView(resolver.activity);
		view.setPage(startPage);
		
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
		// start_page must be an integer string; a view made later starts from it.
		for(String key : parameters.keySet())
			if(key.equals("start_page")) {
				startPage = Integer.parseInt(parameters.getString(key));
				if (getView() != null)
					((MultipageLinearContainerView) getView()).setPage(startPage);
			}
	}

	@Override
	public void onStart() {
		((MultipageLinearContainerView) getView()).requestPage();
	}

	@Override
	public void onFinish() {
		
	}
}
