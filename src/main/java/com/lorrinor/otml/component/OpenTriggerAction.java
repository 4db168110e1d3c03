/*
 * Turns an open event into a component trigger. activate() fires "did_open" on the captured
 * component, using the parameter resolver captured with it.
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.OtmlParameterResolver;

public final class OpenTriggerAction extends Activatable {
  public final OtmlComponent3 trigger;
  public final OtmlParameterResolver otmlParameterResolver;

  public OpenTriggerAction(final OtmlComponent3 trigger, final OtmlParameterResolver otmlParameterResolver) {
    this.trigger = trigger;
    this.otmlParameterResolver = otmlParameterResolver;
  }

  @Override
  public void activate() {
    trigger.executeTrigger(otmlParameterResolver, "did_open");
  }
}
