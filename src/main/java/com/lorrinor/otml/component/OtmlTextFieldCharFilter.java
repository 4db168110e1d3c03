/*
 * Character filter for a text field. Outside the field's edit mode every character passes. In edit
 * mode a character passes only if its lower-cased form, using the app's current locale, occurs in
 * the field's valid characters; e.g. 'A' passes when they contain "a".
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.component.internal.OtmlValidationFilter;

public final class OtmlTextFieldCharFilter extends OtmlValidationFilter {
  public final OtmlTextField textField;

  public OtmlTextFieldCharFilter(final OtmlTextField textField) {
    super();
    this. textField = textField;
  }

  @Override
  public boolean isAllowed(final char c) {
    if (OtmlTextField.isInEditModeOf(textField)) {
      final String value = String.valueOf(c).toLowerCase(
        LocaleSetup.localeStore.getLocale());
      return textField.getValid_characters().contains(value);
    } else {
      return true;
    }
  }
}
