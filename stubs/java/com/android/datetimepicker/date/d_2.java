package com.android.datetimepicker.date;

/**
 * Stands in for the AOSP datetimepicker's date-set listener (not served by the registry): told
 * the date picked in a date dialog; the month is zero-based.
 */
public interface d_2 {
    void onDateSet(int year, int monthOfYear, int dayOfMonth);
}
