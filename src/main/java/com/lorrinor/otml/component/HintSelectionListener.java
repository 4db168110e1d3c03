/*
 * Forwards a click on an autocomplete suggestion to the hinted text field. It passes the
 * auto-complete view, the adapter view and the clicked position; the row view and the id are not
 * used.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

public final class HintSelectionListener implements AdapterView.OnItemClickListener {
  public final OtmlHintedTextfield textfield;
  public final AutoCompleteTextView autoCompleteView;
  
  public HintSelectionListener(final OtmlHintedTextfield textfield,
    final AutoCompleteTextView autoCompleteView) {
    this.textfield = textfield;
    this.autoCompleteView = autoCompleteView;
  }
  
  @Override
  public void onItemClick(final AdapterView<?> adapterView, final View v, final int position, 
    final long id) {
    textfield.onHintSelected(autoCompleteView, adapterView, position);
  }
}
