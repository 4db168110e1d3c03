/*
 * Installs one MultipleListenerManager as the only platform focus, editor-action and click
 * listener, then routes every add, set and remove call to that manager, so the set methods add to
 * a list instead of replacing. getOnFocusChangeListener reports the first registered listener, and
 * focusSearch steps past a disabled result.
 */
package com.lorrinor.mp.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.List;

public class MPAutoCompleteTextView extends AutoCompleteTextView implements FocusAwareView{
	public MPAutoCompleteTextView(Context context) {
		super(context);
		this.init();
	}

	private void init() {
		// Calls the superclass setters because this class's own setters add to the manager, which
		// would register the manager inside itself.
		super.setOnFocusChangeListener(listnerManager);
		super.setOnEditorActionListener(listnerManager);
		super.setOnClickListener(listnerManager);
	}

	public MPAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public MPAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	/**
	 * Field initializers run right after the superclass constructor and before each constructor
	 * calls init, so the manager exists when init installs it.
	 */
	private MultipleListenerManager listnerManager = new MultipleListenerManager();

	@Override
	public void addOnClickListener(android.view.View.OnClickListener listener) {
		this.listnerManager.addOnClickListener(listener);
	}

	@Override
	public void addOnEditorActionListener(OnEditorActionListener listener) {
		this.listnerManager.addOnEditorActionListener(listener);
	}

	@Override
	public void addOnFocusChangeListener(OnFocusChangeListener listener) {
		this.listnerManager.addOnFocusChangeListener(listener);
	}

	@Override
	public View focusSearch(int direction) {

		View rc = super.focusSearch(direction);

		if(rc != null) {
			if(rc.isEnabled()) {
				return rc;
			}
			else {
				// A disabled result hands the search on from that view, and what it returns is not
				// checked again here.
				return rc.focusSearch(direction);
			}
		}
		else {
			return rc;
		}


	}


	public List<android.view.View.OnClickListener> getOnClickListeners() {
		return this.listnerManager.getOnClickListeners();
	}

	public List<OnEditorActionListener> getOnEditorActionListeners() {
		return this.listnerManager.getOnEditorActionListeners();
	}


	@Override
	public OnFocusChangeListener getOnFocusChangeListener() {
		// Returns null when nothing has been added, even though the manager itself is installed on
		// the view.
		if(this.listnerManager.getOnFocusChangeListeners().isEmpty()) {
			return null;
		}
		else {
			return this.listnerManager.getOnFocusChangeListeners().get(0);
		}
	}

	public List<OnFocusChangeListener> getOnFocusChangeListeners() {
		return this.listnerManager.getOnFocusChangeListeners();
	}

	public void removeOnClickListener(android.view.View.OnClickListener listener) {
		this.listnerManager.removeOnClickListener(listener);
	}

	public void removeOnEditorActionListener(OnEditorActionListener listener) {
		this.listnerManager.removeOnEditorActionListener(listener);
	}

	@Override
	public void removeOnFocusChangeListener(OnFocusChangeListener listener) {
		this.listnerManager.removeOnFocusChangeListener(listener);
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		// A null listener is ignored, so clearing needs removeOnClickListener.
		if(listener != null) {
			this.listnerManager.addOnClickListener(listener);
		}
	}

	@Override
	public void setOnEditorActionListener(OnEditorActionListener listener) {
		// Adds rather than replaces, so two calls keep both listeners.
		this.listnerManager.addOnEditorActionListener(listener);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.listnerManager.addOnFocusChangeListener(listener);
	}

}
