/*
 * Base for named action handlers: OtmlAction registers each instance under its name and calls
 * perform with the action type, target, resolved parameters and trace event, returning its boolean
 * result.
 */
package app.action2;

import android.os.Bundle;

import app.trace.TraceEvent;

import com.lorrinor.otml.OtmlParameterResolver;

public abstract class ActionCommand {
   public final String name;

   public ActionCommand(String name) {
      this.name = name;
   }

   public abstract boolean perform(OtmlParameterResolver resolver, String action, String actionTarget, Bundle resolvedParams, OtmlAction otmlAction, TraceEvent traceEvent);

   @Override
   public final String toString() {
      return "ActionCommand [name=" + this.name + "]";
   }
}
