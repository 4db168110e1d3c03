/*
 * Ends editing of a text field when the editor reports the field's own IME action or Done. If a
 * delegate component and a non-empty delegate trigger are set, it then calls h0_2.P with the
 * field's activity and fires that trigger on the delegate.
 */
package com.lorrinor.otml.component;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import text.StringUtils;

public final class TextFieldEditorListener implements TextView.OnEditorActionListener {

    public final OtmlTextField textField;

    public TextFieldEditorListener(final OtmlTextField textField) {
        this.textField = textField;
    }

    @Override
    public final boolean onEditorAction(final TextView view, final int imeAction, final KeyEvent event) {
        if (imeAction == OtmlTextField.getImeActionOf(textField) || imeAction == EditorInfo.IME_ACTION_DONE) {
            textField.manageEditEnd();
            if (OtmlTextField.getImeActionDelegateComponentOf(textField) != null && StringUtils.isNotEmpty(OtmlTextField.getImeActionDelegateTriggerOf(textField))) {
                androidx.activity.h0_2.P(textField.getOtmlActivity());
                OtmlTextField.getImeActionDelegateComponentOf(textField).manageTrigger(OtmlTextField.getImeActionDelegateTriggerOf(textField));
                // Only this path consumes the action; any other action, or one without a delegate,
                // returns false.
                return true;
            }
        }
        return false;
    }
}
