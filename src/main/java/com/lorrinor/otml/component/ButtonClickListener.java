/*
 * Click listener for a ButtonComponent: each click that reaches onClick_ runs the button's "click"
 * trigger with the button's own inflater.
 */
package com.lorrinor.otml.component;

import android.view.View;

import com.lorrinor.otml.util.FilteredClickListener;

public final class ButtonClickListener extends FilteredClickListener {

   public final ButtonComponent button;

   public ButtonClickListener(ButtonComponent button) {
      this.button = button;
   }

   @Override
   public final void onClick_(View v) {
      button.executeTrigger(button.getInflater(), "click");
   }
}
