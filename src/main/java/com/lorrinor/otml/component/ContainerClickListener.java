/*
 * Click listener for an OtmlButtonContainer: each click that reaches onClick_ runs the container's
 * "click" trigger with the container's own inflater.
 */
package com.lorrinor.otml.component;

import android.view.View;

import com.lorrinor.otml.util.FilteredClickListener;

public final class ContainerClickListener extends FilteredClickListener {

   public final OtmlButtonContainer container;

   public ContainerClickListener(OtmlButtonContainer container) {
      this.container = container;
   }

   @Override
   public final void onClick_(View v) {
      container.executeTrigger(container.getInflater(), "click");
   }
}
