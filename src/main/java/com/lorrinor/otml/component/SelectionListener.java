/*
 * While selectionEnabled is set, each spinner pick selects the position minus the prompt rows, so
 * position 1 with one prompt row selects index 0, and then value_change fires.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.widget.AdapterView;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {
	
	public final SelectorComponent owner;
	
	public SelectionListener(SelectorComponent owner) {
		this.owner = owner;
	}
	
	public void onItemSelected(AdapterView<?> adapter, View convertView, int position, long id) {
		if(this.owner.selectionEnabled) {
			this.owner.selectIndex(position - this.owner.promptRows());
		
			this.owner.executeTrigger(this.owner.getInflater(), "value_change");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
