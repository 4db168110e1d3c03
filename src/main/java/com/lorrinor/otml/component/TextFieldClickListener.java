/*
 * Click listener that passes each click on its view to the text field's manageEditStart.
 */
package com.lorrinor.otml.component;

import android.view.View;

public final class TextFieldClickListener implements android.view.View.OnClickListener {

    public final OtmlTextField textField;

    public TextFieldClickListener(final OtmlTextField textField) {
        this.textField = textField;
    }

    @Override
    public final void onClick(final View view) {
        textField.manageEditStart();
    }
}
