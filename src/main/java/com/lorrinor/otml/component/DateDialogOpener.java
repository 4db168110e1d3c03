package com.lorrinor.otml.component;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Opens a date dialog for a date picker component, starting at its date (or its default date, or
 * today) and limited to its minimum and maximum dates; the picked date goes to the component.
 */
public final class DateDialogOpener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    public final com.lorrinor.otml.component.DatePicker owner;
    public final int kind;

    public DateDialogOpener(com.lorrinor.otml.component.DatePicker owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // A disabled component opens no dialog.
        if (!owner.isEnabled()) {
            return;
        }
        // selectedDate is used only while hasDate is set; a leftover value with hasDate false is
        // ignored.
        Calendar start = owner.hasDate && owner.selectedDate != null ? owner.selectedDate
                : owner.defaultDate != null ? owner.defaultDate : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(view.getContext(), this,
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (owner.minimumDate != null) {
            // The bounds are set before show, so the first view already keeps to them.
            dialog.getDatePicker().setMinDate(owner.minimumDate.getTimeInMillis());
        }
        if (owner.maximumDate != null) {
            dialog.getDatePicker().setMaxDate(owner.maximumDate.getTimeInMillis());
        }
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month arrives 0-based, e.g. 0 for January.
        owner.onDateSet(year, month, dayOfMonth);
    }
}
