/*
 * Bridges edits of an OtmlTextField back to that field: each change is handed to the field, and
 * after an edit its validation errors are cleared and a change trigger fires before the field's
 * own afterTextChanged runs.
 */
package com.lorrinor.otml.component;

import android.text.Editable;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.internal.OtmlTextWatcher;

/**
 * Forwards text changes to the text field and fires its change triggers.
 *
 */
public final class TextFieldWatcher extends OtmlTextWatcher {

    public final OtmlTextField textField;
    public final OtmlParameterResolver context;

    public TextFieldWatcher(OtmlTextField textField, OtmlParameterResolver context) {
        this.textField = textField;
        this.context = context;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        textField.onTextChanged(s, start, before, count);
    }

    @Override
    public final void afterTextChanged_(Editable s) {
        textField.clearValidationErrors();

        // The trigger name tells whether the edit came from typing or from applying parameters to
        // the view.
        if (!textField.isSettingCustomParametersToView()) {
            textField.executeTrigger(context, "text_changed");
        } else {
            textField.executeTrigger(context, "text_changed_from_parameter");
        }
        // Called last, so the field's handling sees cleared errors and triggers that have already
        // run.
        textField.afterTextChanged(s);
    }
}
