package com.lorrinor.otml.component;

import com.lorrinor.otml.OtmlParameterResolver;

import functions.ResultSupplier;
import results.VoidResult;

/**
 * Action for drag start
 * 
 *
 */
public final class DragStartAction implements ResultSupplier {
  /**
   * Fires "drag_did_start" when the picker's drag begins.
   */
  public final RotaryTimePicker target;
  public final OtmlParameterResolver context;
  
  
  public DragStartAction(final RotaryTimePicker target, final OtmlParameterResolver context) {
    this.target = target;
    this.context = context;
  }

  @Override
  public VoidResult get() {
    target.executeTrigger(context, "drag_did_start");
    return VoidResult.INSTANCE;
  }
}
