/*
 * When clicked, empties the text view and sets the owning DatePicker's hasDate flag to false, so
 * the picker no longer holds a date.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.widget.TextView;

public final class ClearButtonListener implements View.OnClickListener {

    public final DatePicker owner;
    public final TextView textView;

    public ClearButtonListener(DatePicker datePicker, TextView textView) {
        this.owner = datePicker;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
	textView.setText(null);
	owner.hasDate=false;
    }
}
