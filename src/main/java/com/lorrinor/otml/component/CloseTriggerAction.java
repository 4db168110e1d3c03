/*
 * Turns a close event into a component trigger. close() fires "did_close" on the captured
 * component, using the parameter resolver captured with it.
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.OtmlParameterResolver;

public final class CloseTriggerAction extends Closable {
  
  public final OtmlComponent3 trigger;
  public final OtmlParameterResolver otmlParameterResolver;

  public CloseTriggerAction(final OtmlComponent3 trigger, final OtmlParameterResolver otmlParameterResolver) {
    this.trigger = trigger;
    this.otmlParameterResolver = otmlParameterResolver;
  }

  @Override
  public void close() {
    trigger.executeTrigger(otmlParameterResolver, "did_close");
  }
}
