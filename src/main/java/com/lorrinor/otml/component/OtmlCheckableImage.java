/*
 * A component for an image that switches between checked and unchecked artwork. The checked flag
 * comes from the "checked" map attribute or a "checked" bundle argument. It is pushed to a
 * CheckableImageView when parameters are applied, and read back through getParametrizationValue,
 * where custom strings can replace true and false. Action processing adds a click listener and a
 * checked-change listener built with this component.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.CheckableImageView;

import drawable.DrawableFactory;

/**
 * checkable image view
 *
 */

public final class OtmlCheckableImage extends OtmlComponent3 {
  
  /** checked state */
  public boolean checked;
  /**
   * Filled from the checked_image_* and unchecked_image_* attributes, where the suffix n, p or d
   * picks normal, pressed or disabled.
   */
  public String checkedImageNormal;
  public String uncheckedImageNormal;
  public String checkedImagePressed;
  public String uncheckedImagePressed;
  public String checkedImageDisabled;
  public String uncheckedImageDisabled;
  
  /** values returned for the "checked" parameter instead of true/false, if set */
  public String returnCheckedValue;
  public String returnUncheckedValue;
  
  /**
   * When non-null, setCustomParametersToView builds the drawable without any of the image names.
   */
  public String imageStyle;
  public long timestamp;

  public OtmlCheckableImage(OtmlComponent3 o) {
    super(o);
  }

  /**
   * Creates a checkable image component.
   */
  public OtmlCheckableImage() {
    super();
  }

  /**
   * Copies the checked state and the image, return-value and style fields onto a copy made by the
   * copy constructor; the timestamp is not assigned here.
   */
  @Override
  public OtmlCheckableImage clone() {
    final OtmlCheckableImage clone = new OtmlCheckableImage(this);
    clone.checked = checked;
    clone.checkedImageNormal = checkedImageNormal;
    clone.uncheckedImageNormal = uncheckedImageNormal;
    clone.checkedImagePressed = checkedImagePressed;
    clone.uncheckedImagePressed = uncheckedImagePressed;
    clone.checkedImageDisabled = checkedImageDisabled;
    clone.uncheckedImageDisabled = uncheckedImageDisabled;
    clone.returnCheckedValue = returnCheckedValue;
    clone.returnUncheckedValue = returnUncheckedValue;
    clone.imageStyle = imageStyle;
    return clone;
  }
  
  
  @Override
  public View getComponentView(OtmlParameterResolver parameterResolver,
    ViewGroup parentViewGroup) {
    // Only the view is created here. Its checked state and images are applied in
    // setCustomParametersToView.
    return new CheckableImageView(parameterResolver.activity);
  }

  @Override
  public void setImageStyle(final String styleName) {
    imageStyle = styleName;
  }

  @Override
  public String getParametrizationValue(final String key) {
    if ("checked".equals(key)) {
      // Example: checked true with return_checked_value "yes" reads "yes". An empty or unset
      // return value falls back to "true" or "false".
      if (checked && !TextUtils.isEmpty(returnCheckedValue)) {
        return returnCheckedValue;
      }
      if (!checked && !TextUtils.isEmpty(returnUncheckedValue)) {
        return returnUncheckedValue;
      }
      return String.valueOf(checked);
    } else {
      return super.getParametrizationValue(key);
    }
  }

  @Override
  public void handleMapAttribute_(final String name, final String value) {
    if ("checked".equals(name)) {
      // parseBoolean gives true only for "true" in any case. Every other value, null included,
      // unchecks.
      checked = Boolean.parseBoolean(value);
    } else if ("checked_image_n".equals(name)) {
      checkedImageNormal = value;
    } else if ("unchecked_image_n".equals(name)) {
      uncheckedImageNormal = value;
    } else if ("checked_image_p".equals(name)) {
      checkedImagePressed = value;
    } else if ("unchecked_image_p".equals(name)) {
      uncheckedImagePressed = value;
    } else if ("checked_image_d".equals(name)) {
      checkedImageDisabled = value;
    } else if ("unchecked_image_d".equals(name)) {
      uncheckedImageDisabled = value;
    } else if ("return_checked_value".equals(name)) {
      returnCheckedValue = value;
    } else if ("return_unchecked_value".equals(name)) {
      returnUncheckedValue = value;
    }
  }
  
  @Override
  public void handleParameters__(final OtmlParameterResolver viewDataContainer,
    final Bundle arguments) {
    final String key = "checked";
    final String param = arguments.getString(key);
    // A bundle without the checked key leaves the current state and the change flag untouched.
    if (null != param) {
      checked = Boolean.parseBoolean(param);
      setOtmlParametersChanged();
    }
  }

  @Override public void onProcessActions(final OtmlParameterResolver parameterResolver) {
    super.onProcessActions(parameterResolver);
    // The cast needs getView() to be the CheckableImageView made in getComponentView; any other
    // view type throws ClassCastException.
    getView().setOnClickListener(new ComponentClickListener(this, parameterResolver));
    ((CheckableImageView) getView()).setOnCheckedChangeListener(
      new androidx.datastore.preferences.protobuf.CheckedStateSync(this));
  }
  
  
  @Override
  public void setCustomParametersToView(View view) {
    CheckableImageView civ = (CheckableImageView)view;
    civ.setChecked(checked);
    if (imageStyle != null) {
      civ.setImageDrawable(DrawableFactory.INSTANCE
        .createDrawable(null, null, null, null, null, null, null, null, null));
    } else {
      // Argument order: unchecked normal, unchecked pressed, two null slots, unchecked disabled,
      // one null slot, then checked normal, pressed and disabled.
      civ.setImageDrawable(DrawableFactory.INSTANCE.createDrawable(
        uncheckedImageNormal, uncheckedImagePressed, null, null, uncheckedImageDisabled, null, 
        checkedImageNormal, checkedImagePressed, checkedImageDisabled));
    }
  }
}
