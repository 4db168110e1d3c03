package app.map;

import android.os.Bundle;

import androidx.biometric.s0_2;

import app.action2.ActionParameter;
import app.action2.OtmlAction;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.TransitionAnimations;

import markup.ActionElement;
import markup.ElementNode;
import markup.Node;
import markup.NodeType;
import markup.ScriptNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Built from one screen node: its element children fill the fields in document order, then the
 * node's own platform attributes set back handling, animation and extras.
 */
public final class Screen {

  /** The screen's name. */
  public final String name;

  /** The animation to use when transitioning to this screen. */
  public TransitionAnimations.Animation animation = TransitionAnimations.Animation.default_animation;

  /** Values of the application's custom entry attributes. */
  public Bundle extras;

  /** The component parsed from the screen layout. */
  public OtmlComponent3 navigation;

  /** The actions available in the screen layout. */
  public ArrayList<OtmlAction> actions;

  /** The source code for the screen logic. */
  public String script = "";

  /** The data sources used by the screen. */
  public DataSources dataSources = DataSources.EMPTY;

  /** The conditions declared by the screen. */
  public Conditions conditions = Conditions.EMPTY;

  /**
   * The action to perform when the user taps the back button.
   * May be {@code null} if the screen has no back action.
   */
  public OtmlAction backAction;

  public boolean keepAlive;

  /** Set once an activity has inflated this screen; the next activity then builds its own copy. */
  public boolean created;

  public final Node node;

  public Screen(String name, Node node) {
    this.name = name;
    this.node = node;

    // Only element children are read; text and other node types are skipped, and unknown tags are
    // ignored.
    for (Node child = node.getFirstChild(); child != null; child = (Node) child.nextSibling) {
      if (child.type != NodeType.ELEMENT) {
        continue;
      }

      ElementNode element = (ElementNode) child;
      String tag = element.name;

      if ("layout".equals(tag)) {
        for (Node item = (Node) element.firstChild; item != null; item = (Node) item.nextSibling) {
          if (item.type != NodeType.ELEMENT) {
            continue;
          }
          ElementNode itemElement = (ElementNode) item;
          String itemTag = itemElement.name;
          if ("actions".equals(itemTag)) {
            // A later "actions" element replaces the list built from an earlier one.
            actions = new ArrayList<>();
            for (Node actionStoreItem = item.getFirstChild(); actionStoreItem != null;
                actionStoreItem = (Node) actionStoreItem.nextSibling) {
              if (actionStoreItem.type != NodeType.ELEMENT) {
                continue;
              }
              ActionElement actionElement = (ElementNode) actionStoreItem;
              if ("action".equals(actionElement.name)) {
                actions.add(new OtmlAction(actionElement));
              }
            }
          } else {
            // Every non-actions child of the layout goes through this call, so when there are
            // several the last one becomes the navigation component.
            navigation = s0_2.e(itemTag, itemElement);
          }
        }
      } else if ("script".equals(tag)) {
        // Only a first child of script type is taken; anything else leaves the script as the empty
        // string.
        Node scriptNode = (Node) element.firstChild;
        if (scriptNode != null && scriptNode.type == NodeType.SCRIPT) {
          script = ((ScriptNode) scriptNode).text;
        }
      } else if ("datasources".equals(tag)) {
        dataSources = new DataSources(element);
      } else if ("conditions".equals(tag)) {
        conditions = new Conditions(element);
      }
    }

    if (node.type == NodeType.ELEMENT) {
      HashMap<String, String> platform = PlatformMapBuilder.buildPlatformMap(
          (ElementNode) node);

      // The attribute is removed so that the custom-attribute pass below and the final loop over
      // leftovers do not see it.
      String s = platform.remove("canGoBack");
      if (s != null) {
        // Map the canGoBack attribute to the action run on the native back button.
        if ("true".equals(s)) {
          // The layout action list is consulted only when a layout with actions came earlier in
          // the node, so this part depends on the loop above having run.
          if (actions != null) {
            for (OtmlAction action : actions) {
              if (action.triggerName.equals("back_action")) {
                ArrayList<ActionParameter> parameters = new ArrayList<>();
                parameters.add(new ActionParameter("trigger_event", "back_action", null, null));
                backAction = new OtmlAction("otml_layout",
                    "native_back", "execute_trigger", parameters);
                break;
              }
            }
          }
          // With "true" and no "back_action" trigger in the layout, the plain back action is used
          // instead.
          if (backAction == null) {
            backAction = new OtmlAction("-", "native_back", "otml_back", null);
          }
        } else if ("close_app".equals(s)) {
          backAction = new OtmlAction("-", "native_back", "close_app", null);
        } else if ("raise_trigger".equals(s)) {
          ArrayList<ActionParameter> parameters = new ArrayList<>(1);
          parameters.add(new ActionParameter("trigger_event", "on_back", null, null));
          backAction = new OtmlAction("otml_main_component", "native_back", "execute_trigger", parameters);
        }
      }
      String typeString = platform.remove("otml_type_animation");

      // A missing attribute falls back to nd, replacing the field's default; an unknown name makes
      // valueOf throw IllegalArgumentException.
      animation = (typeString == null) ?
          TransitionAnimations.Animation.nd : TransitionAnimations.Animation.valueOf(typeString);

      List<String> customAttributes = OtmlApplication.getCustomEntryAttributes();
      if ((customAttributes != null) && (customAttributes.size() != 0)) {
        extras = new Bundle();

        for (String attrName: customAttributes) {
          // Custom attributes absent from the node are still put, with a null value, so every
          // configured name is a key in extras.
          String attrValue = platform.remove(attrName);
          extras.putString(attrName, attrValue);
        }
      }

      for (String attrName: platform.keySet()) {
      }
    }
  }

  @Override
  public String toString() {
    return name;
  }

}
