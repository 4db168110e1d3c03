package com.lorrinor.otml.component;

import com.lorrinor.otml.OtmlParameterResolver;

/**
 * Fires the opener's "did_open" trigger when activated.
 */
public final class OpenTriggerAction extends Activatable {
  public final OpenableComponent trigger;
  public final OtmlParameterResolver otmlParameterResolver;

  public OpenTriggerAction(final OpenableComponent trigger, final OtmlParameterResolver otmlParameterResolver) {
    this.trigger = trigger;
    this.otmlParameterResolver = otmlParameterResolver;
  }

  @Override
  public void activate() {
    trigger.executeTrigger(otmlParameterResolver, "did_open");
  }
}
