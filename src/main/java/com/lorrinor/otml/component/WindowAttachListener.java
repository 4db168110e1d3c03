/*
 * Keeps the autocomplete view's create-view flag in step with window attachment. The flag is set
 * true when the view is attached and false when it is detached, through the static setter on
 * InstantAutoCompleteTextView.
 */
package com.lorrinor.otml.component;

import android.view.View;

public final class WindowAttachListener implements View.OnAttachStateChangeListener {
  public final OtmlHintedTextfield.InstantAutoCompleteTextView autoCompleteView;

  public WindowAttachListener(final OtmlHintedTextfield.InstantAutoCompleteTextView autoCompleteView) {
    this.autoCompleteView = autoCompleteView;
  }

  @Override
  public void onViewAttachedToWindow(final View arg0) {
    OtmlHintedTextfield.InstantAutoCompleteTextView.setIsCreateView(autoCompleteView, true);
  }

  @Override
  public void onViewDetachedFromWindow(final View arg0) {
    OtmlHintedTextfield.InstantAutoCompleteTextView.setIsCreateView(autoCompleteView, false);
  }
}
