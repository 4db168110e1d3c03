/*
 * Kotlin two-argument callback for the rotary time picker. The second argument tells whether the
 * user made the change, which selects the "value_change" or the "value_change_from_parameter"
 * trigger. The new value is not used.
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.OtmlParameterResolver;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Callback for value change events (by parameter or direct).
 * 
 */
public final class ValueChangeCallback implements Function2<Object, Object, Unit> {
  public final RotaryTimePicker target;
  public final OtmlParameterResolver context;
  
  
  public ValueChangeCallback(final RotaryTimePicker target, final OtmlParameterResolver context) {
    this.target = target;
    this.context = context;
  }

  @Override
  public Unit invoke(final Object value, final Object fromUser) {
    // fromUser must be a non-null Boolean; anything else throws on the cast or on unboxing.
    if ((Boolean) fromUser) {
      target.executeTrigger(context, "value_change");
    } else {
      target.executeTrigger(context, "value_change_from_parameter");
    }
    return Unit.INSTANCE;
  }
}
