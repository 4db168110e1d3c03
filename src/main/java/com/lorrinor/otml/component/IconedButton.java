/*
 * A button component that adds one state-dependent icon beside its text. The icon_normal,
 * icon_pressed and icon_position attributes fill the fields. When parameters are applied, the two
 * icon names become one state-list drawable, set as the left or right compound drawable with fixed
 * padding.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import drawable.DrawableFactory;

/**
 * A button with icons for normal and pressed state.
 *
 */
public final class IconedButton extends ButtonComponent {
  
  public String iconNormal;
  public String iconPressed;
  public IconPosition iconPosition;
  
  
  public IconedButton(final ButtonComponent doppelgangerButtonComponent) {
    super(doppelgangerButtonComponent);
  }
  
  /**
   * Creates an iconed button.
   */
  public IconedButton() {
    super();
  }

  @Override
  public IconedButton clone() {
    // The copy constructor builds the base button, and the three icon fields are copied here.
    final IconedButton clone = new IconedButton(this);
    clone.iconNormal = iconNormal;
    clone.iconPressed = iconPressed;
    clone.iconPosition = iconPosition;
    return clone;
  }
  
  @Override
  public void setCustomParametersToView_(final View v) {
    final TextView view = getTextView();
    view.setCompoundDrawablePadding(androidx.activity.h0_2.F(10));
    final StateListDrawable dc = DrawableFactory.INSTANCE.createStateListDrawable(
      iconNormal, iconPressed, null, null, null);
    Drawable iconleft = null;
    Drawable iconright = null;
    // If iconPosition is null because no icon_position attribute was given, neither branch matches
    // and no icon is shown.
    if (iconPosition == IconPosition.LEFT) {
      iconleft = dc;
    }
    if (iconPosition == IconPosition.RIGHT) {
      iconright = dc;
    }
    view.setCompoundDrawables(iconleft, null, iconright, null);
  }
  

  @Override
  public void handleMapAttribute___(final String key, final String value) {
    if ("icon_normal".equals(key)) {
      iconNormal = value;
    } else if ("icon_pressed".equals(key)) {
      iconPressed = value;
    } else if ("icon_position".equals(key)) {
      // Any value other than "right", including null, gives LEFT.
      iconPosition = "right".equals(value) ? IconPosition.RIGHT : IconPosition.LEFT;
    }
  }

  public enum IconPosition {
    LEFT,
    RIGHT
  }
}
