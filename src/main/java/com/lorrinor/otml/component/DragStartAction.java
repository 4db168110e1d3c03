/*
 * Supplier called when a drag on the rotary time picker begins. Each call fires the picker's
 * "drag_did_start" trigger with the captured resolver and returns Unit, as a Kotlin-style callback
 * must.
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.OtmlParameterResolver;

import java.util.function.Supplier;

import kotlin.Unit;

/**
 * Action for drag start
 * 
 *
 */
public final class DragStartAction implements Supplier<Unit> {
  public final RotaryTimePicker target;
  public final OtmlParameterResolver context;
  
  
  public DragStartAction(final RotaryTimePicker target, final OtmlParameterResolver context) {
    this.target = target;
    this.context = context;
  }

  @Override
  public Unit get() {
    target.executeTrigger(context, "drag_did_start");
    return Unit.INSTANCE;
  }
}
