/*
 * Wraps a SpinnerAdapter and supplies the row shown while nothing is selected. That row is a
 * full-width TextView styled with the owner's fontStyle and showing its promptText. Each call to
 * getNothingSelectedView builds a new TextView.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;

/**
 * Spinner adapter that shows the prompt of a selector component while nothing is selected
 */
public final class PromptSpinnerAdapter extends SelectorComponent.NothingSelectedSpinnerAdapter {

	public final SelectorComponent owner;
	
	public PromptSpinnerAdapter(SelectorComponent owner, SpinnerAdapter adapter, OtmlActivity context) {
		super(owner, adapter, -1, -1, context);
		
		this.owner = owner;
	}
	
	@Override
	public View getNothingSelectedView(ViewGroup parent) {
		TextView text = new TextView(this.owner.getOtmlActivity());
    	AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    	text.setLayoutParams(params);
    	
    	OtmlApplication.getOtmlFontStyleConfigurator().applyTo(text, this.owner.fontStyle);
    	text.setText(this.owner.promptText);
    	
    	return text;
	}
}
