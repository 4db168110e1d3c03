/*
 * Copies a toggle of the button into the component's selected state, then re-syncs the component's
 * parameters to its view.
 */
package com.lorrinor.otml.component;

import android.widget.CompoundButton;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
  public final ToggleButtonComponent owner;

  public ToggleCheckedListener(final ToggleButtonComponent owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    owner.setSelected(isChecked);
    owner.syncParametersToView();
  }
}
