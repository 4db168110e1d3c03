/*
 * Models one declarative action and runs it. An action is built from an XML element, a data
 * source, a Bundle or explicit values; runWithComponent then checks its optional condition,
 * resolves its parameters and dispatches by type to an ActionCommand found in the static
 * actionPerformers registry. The static initializer fills that registry once, built-in commands
 * first and application-supplied ones after, and a later name replaces an earlier one. When a
 * resolved trigger is set, a run only stores the resolved parameters and hands the action to
 * NavigationManager, so a later run reuses them.
 */
package app.action2;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import app.storage.ContextHolder;

import app.action.ActionHandler;
import app.action.ContactHandler;
import app.action.OtmlCommandHandler;
import otml.rule.ActionCondition;
import app.http.AppConstants;
import app.map.PropertyPath;
import app.mobiletoken.MobileTokenActionHandler;
import app.mobiletoken.ActivationHandler;
import app.mobiletoken.MultiActionCommand;
import app.mobiletoken.TokenActionHandler;
import app.mobiletoken.TokenSyncCommand;
import app.trace.TraceEvent;
import text.StringUtils;
import markup.AttributeIterator;
import markup.ElementNode;
import markup.ElementNode2;
import markup.NodeType;
import markup.XmlAttribute;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.OtmlResolvedParameter;
import com.lorrinor.otml.action.OtmlActionParameter;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.core.OtmlParameters;
import com.lorrinor.otml.exceptions.OtmlMultiValidationException;
import com.lorrinor.otml.exceptions.OtmlValidationException;
import com.lorrinor.otml.util.BundleConvertible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class OtmlAction extends Condition implements BundleConvertible {
   /**
    * Parameter definitions resolved on each run unless preResolveRequested is set; parsing keeps
    * only those valid for the current platform.
    */
   public List<ActionParameter> parameters;
   /**
    * Static target passed to the performer; an otml_target value among the resolved parameters
    * overrides it for a single run.
    */
   public String target;
   public String triggerName;
   public String type;
   /**
    * Parameters stored by a deferred run and reused by the next one instead of resolving
    * parameters again.
    */
   public Bundle preResolvedParams;
   public boolean preResolveRequested;
   public ActionCondition condition;
   /**
    * When non-null, runWithComponent defers instead of performing, then clears it, so each trigger
    * defers the action only once.
    */
   public OtmlResolvedParameter trigger;
   /**
    * Maps an action type to its performer; register uses put, so a name registered twice keeps
    * only the last command.
    */
   public static final HashMap<String, ActionCommand> actionPerformers;

   static {
      // Commands are registered once per class load, before any action can run; the constructor's
      // second argument is passed through unchanged.
      actionPerformers = new HashMap<>(100);

      OtmlAction.register(new TokenSyncCommand("post",2));

      OtmlAction.register(new UiAction("get", 1));

      OtmlAction.register(new ExternalAppAction("update", 2));

      OtmlAction.register(new PermissionAction("js", 1));

      OtmlAction.register(new TokenSyncCommand("update_app", 5));
      OtmlAction.register(new UiAction("close_app", 4));

      OtmlAction.register(new MultiActionCommand("restart_app", 5));
      OtmlAction.register(new LocaleAction("phone_call", 4));
      OtmlAction.register(new TokenSyncCommand("otml_back", 6));
      OtmlAction.register(new SystemAction("close_popup", 0));
      OtmlAction.register(new MessageAction("toast",0));

      OtmlAction.register(new ActivationHandler("browser", 1));
      OtmlAction.register(new ExternalAppAction("skype", 0));
      OtmlAction.register(new MobileTokenActionHandler("mailto", 1));
      OtmlAction.register(new TokenActionHandler("execute_trigger", 1));
      OtmlAction.register(new DataAction("store_ds", 0));
      OtmlAction.register(new UiAction("otml_tutorial", 0));

      OtmlAction.register(new MultiActionCommand("store", 1));
      OtmlAction.register(new LocaleAction("otml_set_locale", 0));
      OtmlAction.register(new OtmlCommandHandler("otml_session", 1));
      OtmlAction.register(new ActionHandler("scroll_to_component", 1));
      OtmlAction.register(new ContactHandler("scroll_to_component_top", 1));
      OtmlAction.register(new SystemAction("scroll_to_component_delayed", 1));
      OtmlAction.register(new MessageAction("share_file", 1));

      OtmlAction.register(new ActivationHandler("otml_cache", 2));
      OtmlAction.register(new ExternalAppAction("drive_to", 1));

      OtmlAction.register(new MobileTokenActionHandler("android_action_intent", 2));

      OtmlAction.register(new TokenActionHandler("native_camera", 2));
      OtmlAction.register(new DataAction("native_photo_gallery", 1));
      OtmlAction.register(new MultiActionCommand("native_phonebook", 2));
      OtmlAction.register(new LocaleAction("phonebook_property_selection", 1));

      OtmlAction.register(new TokenSyncCommand("download_file", 3));

      OtmlAction.register(new OtmlCommandHandler("save_as_ds_add", 2));
      OtmlAction.register(new ActionHandler("save_as_ds_update_strict", 2));
      OtmlAction.register(new ContactHandler("delete_ds", 2));
      OtmlAction.register(new PermissionAction("save_as_ds_create", 0));

      OtmlAction.register(new SystemAction("ds_copy", 2));
      OtmlAction.register(new MessageAction("open_app", 2));
      OtmlAction.register(new ActivationHandler("queue_start", 3));
      OtmlAction.register(new MobileTokenActionHandler("queue_stop", 3));
      OtmlAction.register(new TokenActionHandler("queue_pause", 3));
      OtmlAction.register(new DataAction("queue_resume", 2));

      OtmlAction.register(new UiAction("replace_ds_field", 2));

      OtmlAction.register(new MultiActionCommand("show_full_screen_loading", 3));

      OtmlAction.register(new LocaleAction("set_event_value", 2));
      OtmlAction.register(new TokenSyncCommand("otml_local_notification", 4));

      OtmlAction.register(new OtmlCommandHandler("otml_remove_local_notification", 3));
      OtmlAction.register(new ActionHandler("otml_postpone_local_notification", 3));
      OtmlAction.register(new ContactHandler("otml_schedule_timed_trigger", 3));
      OtmlAction.register(new SystemAction("otml_remove_timed_trigger", 3));
      OtmlAction.register(new MessageAction("otml_postpone_timed_trigger", 3));
      OtmlAction.register(new ActivationHandler("otml_app_ready", 4));
      OtmlAction.register(new ExternalAppAction("hide_keyboard", 3));

      OtmlAction.register(new MobileTokenActionHandler("otml_refresh_location", 4));
      OtmlAction.register(new TokenActionHandler("otml_refresh_location_stop", 4));
      OtmlAction.register(new DataAction("otml_ask_location_permissions", 3));
      OtmlAction.register(new UiAction("send_sms", 3));
      OtmlAction.register(new MultiActionCommand("ds_to_json_filter", 4));
      OtmlAction.register(new LocaleAction("otml_phonebook_load", 3));
      OtmlAction.register(new OtmlCommandHandler("otml_state_trace", 4));
      OtmlAction.register(new ActionHandler("request_push_id", 4));
      OtmlAction.register(new PermissionAction("otml_ask_permissions", 2));
      OtmlAction.register(new SystemAction("open_app_permissions_configuration", 4));
      OtmlAction.register(new MessageAction("json_to_ds", 4));
      OtmlAction.register(new ActivationHandler("change_brightness", 5));
      OtmlAction.register(new ExternalAppAction("otml_id_level_2_set_user_id", 4));
      OtmlAction.register(new MobileTokenActionHandler("otml_id_level_2_reset", 5));
      OtmlAction.register(new TokenActionHandler("ask_permission_exact_alarm", 5));
      OtmlAction.register(new DataAction("otml_permissions", 4));
      OtmlAction.register(new ActionHandler("show_rating_popup", 5));

      // Application-supplied commands are registered after the built-ins, so one that reuses a
      // built-in name replaces it; a null list adds nothing.
      List actionCommands = OtmlApplication.getCustomActionPerformers();
      if(actionCommands != null) {
         Iterator iterator = actionCommands.iterator();
         while(iterator.hasNext()) {
            OtmlAction.register((ActionCommand)iterator.next());
         }
      }

   }

   public OtmlAction() {
   }

   /**
    * Reads the keys toBundle writes; the condition is rebuilt only when a condition bundle is
    * present, and each param entry must be a Bundle.
    */
   public OtmlAction(Bundle otmlActionBundle) {
      this.target = otmlActionBundle.getString("target");
      this.triggerName = otmlActionBundle.getString("trigger");
      this.type = otmlActionBundle.getString("type");
      Parcelable[] otmlActionParameterParcelables = otmlActionBundle.getParcelableArray("param");
      // The list is sized to the array so each parameter bundle maps to one ActionParameter in the
      // same order.
      List parameters = new ArrayList(otmlActionParameterParcelables.length);

      for(int actionParameterIndex = 0; actionParameterIndex < otmlActionParameterParcelables.length; ++actionParameterIndex) {
         Bundle actionParameterBundle = (Bundle)otmlActionParameterParcelables[actionParameterIndex];
         parameters.add(new ActionParameter(actionParameterBundle));
      }

      this.parameters = parameters;
      // Restores the deferred state, so an action bundled after a deferred run keeps its stored
      // parameters.
      this.preResolveRequested = otmlActionBundle.getBoolean("pre_resolve_requested");
      this.preResolvedParams = otmlActionBundle.getBundle("pre_resolved_params");
      Bundle conditionBundle = otmlActionBundle.getBundle("condition");
      if(conditionBundle != null) {
         this.condition = new ActionCondition(conditionBundle);
      }

   }

   /**
    * Parses an action element: only the target, trigger and type attributes are read, other
    * attributes are ignored, and a repeated attribute keeps its last value.
    */
   public OtmlAction(ElementNode2 actionNode) {
      ElementNode actionElement = (ElementNode)actionNode;

      AttributeIterator attributeIterator = actionElement.attributes.iterator();
      while (attributeIterator.hasNext()) {
         XmlAttribute attribute = (XmlAttribute)attributeIterator.next();
         String attributeName = attribute.name;
         if ("target".equals(attributeName)) {
            this.target = attribute.value;
         } else if ("trigger".equals(attributeName)) {
            this.triggerName = attribute.value;
         } else if ("type".equals(attributeName)) {
            this.type = attribute.value;
         }
      }

      this.parameters = new ArrayList();

      // Only element children count; text and other nodes between them are skipped at both levels
      // of this walk.
      for(ElementNode2 childNode = (ElementNode2)actionElement.firstChild; childNode != null; childNode = (ElementNode2)childNode.nextSibling) {
         if ((NodeType)childNode.type == NodeType.ELEMENT) {
            ElementNode childElement = (ElementNode)childNode;
            String childName = childElement.name;
            if ("parameters".equals(childName)) {
               for(ElementNode2 parameterNode = (ElementNode2)childElement.firstChild; parameterNode != null; parameterNode = (ElementNode2)parameterNode.nextSibling) {
                  if ((NodeType)parameterNode.type == NodeType.ELEMENT) {
                     ElementNode parameterElement = (ElementNode)parameterNode;
                     if ("param".equals(parameterElement.name)) {
                        ActionParameter actionParameter = new ActionParameter(parameterElement);
                        // Parameters whose validFor does not match the current platform are
                        // dropped here, so they are never resolved or sent.
                        if (OtmlApplication.isValidForCurrentPlatform(actionParameter.validFor)) {
                           this.parameters.add(actionParameter);
                        }
                     }
                  }
               }
            } else if ("condition".equals(childName)) {
               // A second condition element aborts parsing, even though the first one was already
               // read.
               if (this.condition != null) {
                  throw new IllegalArgumentException("Only one condition can be specified");
               }

               this.condition = new ActionCondition(childElement);
            }
         }
      }

      // The type is checked only after all children are parsed, so a missing or empty type
      // attribute rejects the whole element.
      if (this.type == null || this.type.length() <= 0) {
         throw new IllegalArgumentException();
      }
   }

   public OtmlAction(String target, String triggerName, String type, List<ActionParameter> parameters) {
      // A null type fails here with a NullPointerException; an empty one throws
      // IllegalArgumentException before any field is set.
      if (type.length() <= 0) {
         throw new IllegalArgumentException();
      } else {
         this.target = target;
         this.triggerName = triggerName;
         this.type = type;
         this.parameters = parameters;
      }
   }

   /**
    * Leaves every field null so fromDataSource can fill them; the int only selects this overload.
    */
   public OtmlAction(int unused) {
   }

   public static void register(ActionCommand actionCommand) {
      actionPerformers.put(actionCommand.name, actionCommand);
   }

   /**
    * Does nothing for a null or empty id or when no component with that id exists in the
    * resolver's activity.
    */
   public static void triggerComponent(OtmlParameterResolver parameterResolver, String targetId, String trigger) {
      if (!TextUtils.isEmpty(targetId)) {
         OtmlComponent otmlComponent = parameterResolver.activity.findComponentById(targetId);
         if (otmlComponent != null) {
            otmlComponent.executeTrigger(parameterResolver, trigger);
         }
      }
   }

   /**
    * Builds an action from a data source: returns null when the type key is missing or empty;
    * otherwise each child of parameters whose key is param becomes a string-typed parameter.
    */
   public static OtmlAction fromDataSource(OtmlDataSource otmlDataSource) {
      String actionTypeStr = otmlDataSource.getValueByKey("type");
      if (actionTypeStr != null && actionTypeStr.length() > 0) {
         OtmlAction otmlAction = new OtmlAction(0);
         otmlAction.type = otmlDataSource.getValueByKey("type");
         if (otmlAction.type != null && otmlAction.type.length() > 0) {
            otmlAction.target = otmlDataSource.getValueByKey("target");
            otmlAction.parameters = new ArrayList();
            // Every element under the parameters list is visited, but only entries keyed param are
            // turned into parameters below.
            ArrayList parameterGroups = (ArrayList) otmlDataSource.findAllByPath(new PropertyPath("parameters.[]"));

            for(int parameterGroupIndex = 0; parameterGroupIndex < parameterGroups.size(); ++parameterGroupIndex) {
               OtmlDataSource parameterGroupDataSource = (OtmlDataSource)parameterGroups.get(parameterGroupIndex);
               if ("param".equals(parameterGroupDataSource.getKey())) {
                  ActionParameter actionParameter = new ActionParameter(0);
                  String actionParameterName = parameterGroupDataSource.getValueByKey("name");
                  // Name is the only required key; a missing name throws and no action is
                  // returned.
                  if (actionParameterName == null) {
                     throw new IllegalArgumentException("Parameter name not found in DS: " + parameterGroupDataSource);
                  }

                  actionParameter.name = actionParameterName;
                  String actionParameterSourceId = parameterGroupDataSource.getValueByKey("srcid");
                  String sourceId2 = actionParameterSourceId;
                  // Missing srcid, flagforsrc, value and valid_for keys all become empty strings
                  // rather than null.
                  if (actionParameterSourceId == null) {
                     sourceId2 = "";
                  }

                  actionParameter.srcId = sourceId2;
                  String actionParameterFlags = parameterGroupDataSource.getValueByKey("flagforsrc");
                  String flags2 = actionParameterFlags;
                  if (actionParameterFlags == null) {
                     flags2 = "";
                  }

                  actionParameter.flagForSrc = flags2;
                  actionParameterSourceId = parameterGroupDataSource.getValueByKey("value");
                  sourceId2 = actionParameterSourceId;
                  if (actionParameterSourceId == null) {
                     sourceId2 = "";
                  }

                  actionParameter.value = sourceId2;
                  actionParameter.type = OtmlActionParameter.Type.string;
                  actionParameterFlags = parameterGroupDataSource.getValueByKey("validate");
                  // Bit 1 comes from validate and is set when the key is absent; bit 2 is added
                  // when sensitive is true. Example: validate="false" with sensitive="true" gives
                  // 0 | 2 = 2, while both keys absent give 1.
                  int flags = 1;
                  if (actionParameterFlags != null) {
                     flags = Boolean.parseBoolean(actionParameterFlags) ? 1 : 0;
                  }

                  actionParameterSourceId = parameterGroupDataSource.getValueByKey("sensitive");
                  if (actionParameterSourceId != null && Boolean.parseBoolean(actionParameterSourceId)) {
                     flags |= 2;
                  }

                  actionParameter.flags = flags;
                  actionParameter.subParameters = OtmlParameters.EMPTY;
                  actionParameter.mode = OtmlActionParameter.Mode.none;
                  actionParameter.customMode = "";
                  actionParameterFlags = parameterGroupDataSource.getValueByKey("valid_for");
                  actionParameterSourceId = actionParameterFlags;
                  if (actionParameterFlags == null) {
                     actionParameterSourceId = "";
                  }

                  actionParameter.validFor = actionParameterSourceId;
                  // Same platform filter as the XML constructor, so parameters for other platforms
                  // are discarded.
                  if (OtmlApplication.isValidForCurrentPlatform(actionParameter.validFor)) {
                     otmlAction.parameters.add(actionParameter);
                  }
               }
            }

            return otmlAction;
         } else {
            throw new IllegalArgumentException();
         }
      } else {
         return null;
      }
   }

   /**
    * Accepts either a root named actions, whose element children each become one action, or any
    * other root, which is parsed as a single action.
    */
   public static List<OtmlAction> parseAll(String actionsXml) {
      if (StringUtils.hasText(actionsXml)) {
         ArrayList actions = new ArrayList();
         ElementNode actionsDocumentChildElement = (ElementNode) new ContextHolder().parseXml(actionsXml);
         if (actionsDocumentChildElement.name.equals("actions")) {
            ElementNode2 actionNode = (ElementNode2) actionsDocumentChildElement.firstChild;

            while (actionNode != null) {
               if ((NodeType)actionNode.type == NodeType.ELEMENT) {
                  // An element without a type throws here, so one bad action makes the whole parse
                  // fail.
                  actions.add(new OtmlAction(actionNode));
               }
               actionNode = (ElementNode2) actionNode.nextSibling;
            }

         } else {
            actions.add(new OtmlAction(actionsDocumentChildElement));
         }

         return actions;
      } else {
         // Null or blank input returns the shared immutable empty list, so callers must not add to
         // it.
         return Collections.EMPTY_LIST;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else if (this.getClass() != other.getClass()) {
         return false;
      } else {
         OtmlAction otherAction = (OtmlAction)other;
         if (this.trigger == null) {
            if (otherAction.trigger != null) {
               return false;
            }
         } else if (!this.trigger.equals(otherAction.trigger)) {
            return false;
         }

         if (this.parameters == null) {
            if (otherAction.parameters != null) {
               return false;
            }
         } else if (!this.parameters.equals(otherAction.parameters)) {
            return false;
         }

         if (this.preResolveRequested != otherAction.preResolveRequested) {
            return false;
         } else {
            if (this.preResolvedParams == null) {
               if (otherAction.preResolvedParams != null) {
                  return false;
               }
            } else if (!this.preResolvedParams.equals(otherAction.preResolvedParams)) {
               return false;
            }

            if (this.target == null) {
               if (otherAction.target != null) {
                  return false;
               }
            } else if (!this.target.equals(otherAction.target)) {
               return false;
            }

            if (this.condition == null) {
               if (otherAction.condition != null) {
                  return false;
               }
            } else if (!this.condition.equals(otherAction.condition)) {
               return false;
            }

            if (this.triggerName == null) {
               if (otherAction.triggerName != null) {
                  return false;
               }
            } else if (!this.triggerName.equals(otherAction.triggerName)) {
               return false;
            }

            if (this.type == null) {
               if (otherAction.type != null) {
                  return false;
               }
            } else if (!this.type.equals(otherAction.type)) {
               return false;
            }

            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines the same fields equals compares with the usual multiply-by-31 scheme; the boolean
      // contributes 1231 or 1237 like Boolean.hashCode, and nulls count as 0.
      int result = ((this.trigger == null ? 0 : this.trigger.hashCode()) + 31) * 31;
      result = ((result + (this.parameters == null ? 0 : this.parameters.hashCode())) * 31 + (this.preResolveRequested ? 1231 : 1237)) * 31;
      result = (result + (this.preResolvedParams == null ? 0 : this.preResolvedParams.hashCode())) * 31;
      result = (result + (this.target == null ? 0 : this.target.hashCode())) * 31;
      result = (result + (this.triggerName == null ? 0 : this.triggerName.hashCode())) * 31;
      result = (result + (this.type == null ? 0 : this.type.hashCode())) * 31;
      return result + (this.condition == null ? 0 : this.condition.hashCode());
   }

   /**
    * Returns false when the condition fails or no performer matches the type, true when validation
    * fails or the action is deferred, and otherwise the performer's own result.
    */
   public final boolean runWithComponent(OtmlParameterResolver parameterResolver, OtmlComponent targetComponent) {
      if (this.condition != null) {
         OtmlActivity otmlActivity = parameterResolver.activity;
         // The condition is evaluated before any parameter is resolved, so a false condition
         // causes no validation errors or tracing.
         boolean result = this.condition.evaluate(otmlActivity, targetComponent);
         if (!result) {
            return false;
         }
      }

      Bundle resolvedParams = null;
      String activityClassName = parameterResolver.activity.getEntry().name;
      // A deferred run stored its parameters, so the second run skips resolution and uses that
      // stored bundle as is.
      if (this.preResolveRequested) {
         resolvedParams = this.preResolvedParams;
      } else {
         try {
            resolvedParams = parameterResolver.collectParameters(this.parameters);
         } catch (OtmlMultiValidationException validationException) {
            // Validation failures are traced with the raw target, not the trace URL used for
            // performed actions.
            OtmlApplication.getActionTracer().traceValidationFailure(activityClassName, this.target, this.triggerName, this.type, validationException);

            for (int errorIndex = 0; errorIndex < validationException.getErrors().size(); ++errorIndex) {
               OtmlValidationException otmlValidationException = validationException.getErrors().get(errorIndex);
               String errorComponentId = otmlValidationException.getComponentId();
               otmlValidationException = validationException.getErrors().get(errorIndex);
               String validationErrorMessage = otmlValidationException.getErrorMessage();
               // findComponentById may return null for an unknown id, and such an error is then
               // skipped.
               OtmlComponent3 errorComponent = parameterResolver.activity.findComponentById(errorComponentId);
               if (errorComponent != null) {
                  errorComponent.setValidationError(validationErrorMessage);
               }
            }

            // Returning true after marking the fields means the action counts as handled even
            // though no performer ran.
            return true;
         }
      }

      // Deferred action: keep the resolved parameters and queue the action for its trigger
      if (this.trigger != null) {
         // Storing the parameters and setting the flag before queueing means the queued action
         // will reuse them when it runs again.
         this.preResolvedParams = resolvedParams;
         this.preResolveRequested = true;
         // The otml_handling entry is dropped from the stored parameters, so the later run never
         // sees it.
         resolvedParams.remove("otml_handling");
         if (this.trigger.value.equals("on_app_restart")) {
            NavigationManager navigationManager = NavigationManager.instance;
            // The restart list is created lazily the first time an action is queued for
            // on_app_restart.
            if (navigationManager.postRestartActions == null) {
               navigationManager.postRestartActions = new ArrayList<>();
            }
            navigationManager.postRestartActions.add(this);

         } else if (this.trigger.value.equals("dismiss_popup")) {
            // Any other trigger value only stores the parameters; the action is neither queued nor
            // passed on.
            NavigationManager.popActivity(this, true);
         }

         // Example: a first run with trigger on_app_restart resolves parameters, queues this
         // action and nulls the trigger; when the queued action runs again it reuses
         // preResolvedParams and reaches the dispatch branch below.
         this.trigger = null;
         return true;
      } else {
         String actionTarget = this.target;
         String action = this.type;
         // otml_target is taken out of the parameters before dispatch, so the performer sees it
         // only as actionTarget.
         String actionTargetFromParams = resolvedParams.getString("otml_target");
         if (actionTargetFromParams != null) {
            resolvedParams.remove("otml_target");
            actionTarget = actionTargetFromParams;
         }

         // The copy taken before perform records the parameters as they were when dispatched,
         // whatever the performer then does to resolvedParams.
         Bundle performerParams = new Bundle(resolvedParams);
         // An unknown type is neither traced nor performed and reports false.
         ActionCommand actionCommand = (ActionCommand) actionPerformers.get(action);
         if (actionCommand != null) {
            String actionTargetClass = AppConstants.toTraceUrl(actionTarget);
            TraceEvent traceEvent = OtmlApplication.getActionTracer()
               .traceAction(activityClassName, actionTargetClass, this.triggerName, this.type, performerParams);
            boolean result = actionCommand.perform(parameterResolver, action, actionTarget, resolvedParams, this, traceEvent);
            // The trace is submitted after perform returns, whatever its result.
            OtmlApplication.getTraceManager().submit(traceEvent);
            return result;
         } else {
            return false;
         }
      }
   }

   @Override
   public final boolean test(OtmlParameterResolver otmlParameterResolver) {
      return this.runWithComponent(otmlParameterResolver, null);
   }

   @Override
   public final Bundle toBundle() {
      Bundle bundle = new Bundle();
      bundle.putString("target", this.target);
      bundle.putString("trigger", this.triggerName);
      bundle.putString("type", this.type);
      // The param array is written even when empty, because the Bundle constructor reads its
      // length unconditionally.
      Bundle[] actionParameterBundles = new Bundle[this.parameters.size()];

      for(int actionParameterIndex = 0; actionParameterIndex < actionParameterBundles.length; ++actionParameterIndex) {
         actionParameterBundles[actionParameterIndex] = ((ActionParameter)this.parameters.get(actionParameterIndex)).toBundle();
      }

      bundle.putParcelableArray("param", actionParameterBundles);
      bundle.putBundle("pre_resolved_params", this.preResolvedParams);
      bundle.putBoolean("pre_resolve_requested", this.preResolveRequested);
      // No condition key is written for an action without one, matching the null check in the
      // Bundle constructor.
      if (this.condition != null) {
         bundle.putBundle("condition", this.condition.toBundle());
      }

      return bundle;
   }

   @Override
   public final String toString() {
      // Only target, trigger name, type and parameters are shown; the condition and stored
      // parameters are left out.
      StringBuilder stringBuilder = new StringBuilder("OtmlAction [target=");
      stringBuilder.append(this.target);
      stringBuilder.append(", trigger=");
      stringBuilder.append(this.triggerName);
      stringBuilder.append(", type=");
      stringBuilder.append(this.type);
      stringBuilder.append(", parameters=");
      stringBuilder.append(this.parameters);
      stringBuilder.append("]");
      return stringBuilder.toString();
   }

   @Override
   public final OtmlAction clone() {
      OtmlAction otmlAction = new OtmlAction();
      otmlAction.triggerName = this.triggerName;
      otmlAction.target = this.target;
      otmlAction.type = this.type;
      if (this.condition != null) {
         otmlAction.condition = this.condition.copy();
      }

      otmlAction.parameters = new ArrayList(this.parameters.size());

      for(int parameterIndex = 0; parameterIndex < this.parameters.size(); ++parameterIndex) {
         otmlAction.parameters.add(((ActionParameter)this.parameters.get(parameterIndex)).clone());
      }

      return otmlAction;
   }
}
