/*
 * A button component rendered as a ToggleButton, with its on and off captions cleared, a minimum
 * height and centred content. The checked state follows the component's selected state both ways:
 * setSelectedToView pushes it to the view, and a ToggleCheckedListener pushes user toggles back
 * into the component.
 */
package com.lorrinor.otml.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.lorrinor.otml.OtmlParameterResolver;

/**
 * a toggle button backed by a ButtonComponent
 *
 */
public final class ToggleButtonComponent extends ButtonComponent {

  @Override
  public View getComponentView(final OtmlParameterResolver inflater,
    final ViewGroup parentViewGroup, final Object layoutParameter) {
    final ToggleButton view = new ToggleButton(inflater.activity);
    view.setTag(layoutParameter);
    // With null captions, ToggleButton does not replace the button's text with its own on or off
    // text when toggled.
    view.setTextOn(null);
    view.setTextOff(null);
    final int minHeight = androidx.activity.h0_2.F(45);
    view.setMinHeight(minHeight);
    return view;
  }

  @Override
  public void handleMapAttribute___(final String key, final String value) {
    // Only the two selected-state backgrounds are handled at this level; other keys are ignored.
    if ("bg_selected".equals(key)) {
      setBgImageSelected(value);
    } else if ("bg_selected_pressed".equals(key)) {
      setBgImageSelectedPressed(value);
    }
  }
  
  @Override
  public void setSelectedToView(final View view, final boolean isSelected) {
    ((ToggleButton) view).setChecked(isSelected);
  }
  
  
  @Override
  public void onPreBuild() {
    setHorizontalContentAlign(Gravity.CENTER_HORIZONTAL);
    setVerticalContentAlign(Gravity.CENTER_VERTICAL);
  }
  
  @Override
  public void onProcessActions(final OtmlParameterResolver inflater) {
    super.onProcessActions(inflater);
    ((ToggleButton) getView()).setOnCheckedChangeListener(
      new ToggleCheckedListener(this));
  }
}
