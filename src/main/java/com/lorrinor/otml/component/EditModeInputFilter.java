/*
 * Lets text through unchanged unless its field is in edit mode; in edit mode the delegate filter
 * decides. The field is held only weakly, so the filter does not keep it alive.
 */
package com.lorrinor.otml.component;

import android.text.InputFilter;
import android.text.Spanned;

import java.lang.ref.WeakReference;

/**
 * Applies the delegate filter only while the text field is in edit mode.
 *
 */
public final class EditModeInputFilter implements InputFilter {
  
  public WeakReference<OtmlTextField> fieldRef = new WeakReference<>(null);
  public final InputFilter delegate;

  public EditModeInputFilter(final OtmlTextField field, final InputFilter delegate) {
    this.fieldRef = new WeakReference<>(field);
    this.delegate = delegate;
  }

  @Override
  public CharSequence filter(final CharSequence source, final int sourceStart, final int sourceEnd,
    final Spanned dSpantext, final int dstart, final int dend) {
    
    // Once the field has been collected, get() returns null and all input passes unfiltered.
    final OtmlTextField field = fieldRef.get();
    // Returning source unchanged accepts the input exactly as typed.
    return field != null && field.isInEditMode() 
      ? delegate.filter(source, sourceStart, sourceEnd, dSpantext, dstart, dend) 
          : source;
  }
}
