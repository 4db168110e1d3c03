/*
 * Supplier called when a drag on the rotary time picker ends. Each call fires the picker's
 * "drag_did_end" trigger with the captured resolver and returns Unit, as a Kotlin-style callback
 * must.
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.OtmlParameterResolver;

import java.util.function.Supplier;

import kotlin.Unit;

/**
 * Executes actions for "end drag" event.
 * 
 *
 */
public final class DragEndAction implements Supplier<Unit> {
  public final RotaryTimePicker target;
  public final OtmlParameterResolver context;
  
  
  public DragEndAction(final RotaryTimePicker target, final OtmlParameterResolver context) {
    this.target = target;
    this.context = context;
  }

  @Override
  public Unit get() {
    target.executeTrigger(context, "drag_did_end");
    return Unit.INSTANCE;
  }
}
