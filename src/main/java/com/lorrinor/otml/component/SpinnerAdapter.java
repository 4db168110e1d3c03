/*
 * Supplies the selector's spinner rows as TextViews, styled from the owner's font, colour, border
 * and corner settings. Styling is applied only when a row view is created, and a reused
 * convertView only gets new text. When the owner has prompt text, position 0 is disabled so it
 * cannot be picked from the dropdown.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;

import java.util.ArrayList;

import drawable.DrawableFactory;
import text.StringUtils;

/**
 * Adapter for the spinner of a selector component
 */
public final class SpinnerAdapter extends ArrayAdapter<String> {

	public final SelectorComponent owner;

	
	public SpinnerAdapter(SelectorComponent owner, OtmlActivity context, ArrayList<String> options) {
		super(context, 0, options);
		
		this.owner = owner;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView text;
		
    	if (convertView == null) {
    		text = new TextView(this.owner.getOtmlActivity());
        	AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        	text.setLayoutParams(params);
        	
    	    OtmlApplication.getOtmlFontStyleConfigurator().applyTo(text, this.owner.dropDownFontStyle);
    	    OtmlApplication.getOtmlImageStyleConfigurator();
    	    // The dropdown background is built from the owner's background colour, border colour,
    	    // border width and corner radius.
    	    text.setBackgroundDrawable(DrawableFactory.instance.createBackgroundDrawable(null, null, this.owner.backgroundColor, this.owner.borderColor, this.owner.borderWidth, this.owner.cornerRadius, null, null, null));
    	    
    	    int padding = androidx.activity.h0_2.F(10);
    	    text.setPadding(padding, padding, padding, padding);
    	} else
    		text = (TextView) convertView;
    	
    	text.setText(getItem(position));        
        
        return text;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		
		if(convertView == null) {
			text = new TextView(this.owner.getOtmlActivity());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(params);
			OtmlApplication.getOtmlFontStyleConfigurator().applyTo(text, this.owner.fontStyle);
    	} else 
    		text = (TextView) convertView;
		
        text.setText(getItem(position));
        
        return text;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// A non-empty prompt disables position 0, so not all items are enabled and this returns
		// false.
		if(StringUtils.isEmpty(this.owner.promptText))
			return true;
		else
			return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only position 0 is disabled, and only while promptText is non-empty; every other
		// position stays selectable.
		if(StringUtils.isNotEmpty(this.owner.promptText) && position == 0)
			return false;
		else
			return true;
	}
}
