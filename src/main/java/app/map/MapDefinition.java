/*
 * Loads a screen map from an XML string. It reads the root's name attribute, then builds elements,
 * component groups, data sources and conditions from the matching child sections. It also rebinds
 * the shared action listener to the actions listed under app_actions. Every section field starts
 * as a shared EMPTY instance, so report and iteration still work when a section is missing. equals
 * and hashCode compare those section objects and the name, and report prints their keys through an
 * IndentingWriter.
 */
package app.map;

import app.action2.OtmlAction;

import com.lorrinor.mp.android.util.IndentingWriter;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.core.OtmlDataSource;

import otml.rule.ActionCondition;
import app.storage.ContextHolder;

import markup.ActionElement;
import markup.AttributeIterator;
import markup.ElementNode;
import markup.ElementNode2;
import markup.NodeType;
import markup.XmlAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen map loaded from XML: elements, component groups, data sources, conditions and app actions.
 *
 */
public
abstract
class MapDefinition implements Reportable {

    /** Screen's name */
    public
    String name;

    /** Elements by key. */
    public
    Elements elements = Elements.EMPTY;

    /**
     * Maps each group key to the first child node of that group's layout; starts as the shared
     * empty instance.
     */
    public
    ComponentGroups componentGroups = ComponentGroups.EMPTY;

    /**
     * Data sources declared by the map, by name.
     */
    public
    DataSources dataSources = DataSources.EMPTY;

    /** Conditions by name. */
    public
    Conditions conditions = Conditions.EMPTY;

    /**
     * A source without a name attribute leaves the name empty rather than null.
     */
    public MapDefinition() {
        super();
        this.name = "";
    }

    public
    void load(String source) {
        ContextHolder parser = new ContextHolder();
        // The parsed root is the screen node itself, and its attributes and direct children drive
        // everything below.
        ElementNode2 document = parser.parseXml(source);

        // screen (map) name
        ElementNode2 screenNode = document;
        {
            // Only the first name attribute is used; without one, the name keeps its previous
            // value.
            for (AttributeIterator ae = ((ElementNode) screenNode).attributes.b(); ae.hasNext();) {

                XmlAttribute a = (XmlAttribute) ae.next();
                if ("name".equals(a.name)) {
                    name = a.value;
                    break;
                }
            }
        }
        // collect sub-nodes
        for (ElementNode2 current = screenNode.getFirstChild(); current != null; current = (ElementNode2) current.nextSibling) {
            // An absent section keeps its previous value, so reloading without it leaves the old
            // one in place; a repeated section replaces the earlier one.
            if ((NodeType) current.type != NodeType.ELEMENT) {
                continue;
            }
            // This local shadows the name field, which was already set above from the attribute.
            String name = ((ElementNode) current).name;
            if ("elements".equals(name)) {
                this.elements = new Elements((ElementNode) current);
            } else if ("component_groups".equals(name)) {
                // A fresh instance is built rather than filling EMPTY, which is shared by every
                // map.
                ComponentGroups componentGroups = new ComponentGroups();
                componentGroups.groups = new HashMap<>();
                for (ElementNode2 node = (ElementNode2) ((ElementNode) current).firstChild; node != null; node = (ElementNode2) node.nextSibling) {
                    if ((NodeType) node.type != NodeType.ELEMENT) {
                        continue;
                    }
                    ElementNode e = (ElementNode) node;
                    if ("component_group".equals(e.name)) {
                        String key = null;

                        for (AttributeIterator ae = e.attributes.b(); ae.hasNext();) {
                            XmlAttribute a = (XmlAttribute) ae.next();
                            if ("key".equals(a.name)) {
                                key = a.value;
                                break;
                            }
                        }

                        // Groups without a key are skipped entirely.
                        if (key == null) {
                            continue;
                        }
                        // A group with no children is skipped as well; only the first child is
                        // examined.
                        ElementNode2 node1 = e.getFirstChild();
                        if(node1 != null) {
                            e = (ElementNode) node1;
                            // The layout name is checked only in debug mode; in release, any first
                            // child is taken as the layout.
                            if (OtmlApplication.isDebugMode()) {
                                if (!e.name.equals("layout")) {
                                    throw new IllegalArgumentException("Child node of <component_group> with key '" + key + "' must be <layout>");
                                }
                            }
                            // note, only one <layout> element is expected.
                            e = (ElementNode) (ElementNode2) e.firstChild;
                            // Stores the layout's first child, not the layout itself; this is null
                            // for an empty layout.
                            componentGroups.groups.put(key, e);
                        }
                    }
                }
                this.componentGroups = componentGroups;
            } else if ("datasources".equals(name)) {
                this.dataSources = new DataSources((ElementNode) current);
            } else if ("conditions".equals(name)) {
                this.conditions = new Conditions((ElementNode) current);
            } else if ("app_actions".equals(name)) {
                ArrayList actions = new ArrayList();
                for (ElementNode2 n = current.getFirstChild(); n != null; n = (ElementNode2) n.nextSibling) {
                    if ((NodeType) n.type != NodeType.ELEMENT) {
                        continue;
                    }
                    ActionElement element = (ElementNode) n;
                    // Only direct children named action become actions; all others are ignored.
                    if ("action".equals(element.name)) {
                        OtmlAction a = new OtmlAction(element);
                        actions.add(a);
                    }
                }

                // The listener is static and shared by all maps, so loading one map's actions
                // replaces those of any map loaded before it.
                ActionNotificationListener listener = NotificationHolder.listener;

                // clear old actions
                ArrayList a = listener.actions;
                // Each old trigger is unsubscribed before the list is cleared, because the trigger
                // names are read from the old actions.
                if (!a.isEmpty()) {
                    for (Iterator setIt = a.iterator(); setIt.hasNext();) {
                        OtmlAction action = (OtmlAction) setIt.next();
                        OtmlEventHub.INSTANCE.unsubscribe(action.triggerName, listener);
                    }
                }
                // Clearing and refilling the same list keeps the listener's own reference valid.
                a.clear();
                // add all new actions
                a.addAll(actions);
                // start listening
                for (Iterator setIt = a.iterator(); setIt.hasNext();) {
                    OtmlAction action = (OtmlAction) setIt.next();

                    // Subscribes by trigger name; onNotification then matches each notification
                    // name against the trigger of every action.
                    OtmlEventHub.INSTANCE.subscribe(action.triggerName, listener);
                }
            }
        }

    }

    /**
     * Compares the four section objects and the name. The section classes shown do not override
     * equals, so sections match only when they are the same instances, such as the shared EMPTY
     * ones.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so two different subclasses with the same content are
        // never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MapDefinition other = (MapDefinition) obj;
        if (this.componentGroups == null) {
            if (other.componentGroups != null) {
                return false;
            }
        } else if (!this.componentGroups.equals(other.componentGroups)) {
            return false;
        }
        if (this.dataSources == null) {
            if (other.dataSources != null) {
                return false;
            }
        } else if (!this.dataSources.equals(other.dataSources)) {
            return false;
        }
        if (this.elements == null) {
            if (other.elements != null) {
                return false;
            }
        } else if (!this.elements.equals(other.elements)) {
            return false;
        }
        if (this.conditions == null) {
            if (other.conditions != null) {
                return false;
            }
        } else if (!this.conditions.equals(other.conditions)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same five fields with multiplier 31; with all five null, the result is 31^5 =
     * 28629151.
     */
    public int hashCode() {
        int hashCode = ((this.componentGroups == null ? 0 : this.componentGroups.hashCode()) + 31) * 31;
        DataSources dataSources = this.dataSources;
        int hashCode2 = (hashCode + (dataSources == null ? 0 : dataSources.hashCode())) * 31;
        Elements elements = this.elements;
        hashCode = (hashCode2 + (elements == null ? 0 : elements.hashCode())) * 31;
        String str = this.name;
        hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Conditions conditions = this.conditions;
        return hashCode2 + (conditions != null ? conditions.hashCode() : 0);
    }

    /**
     * Prints the map name ("nd" when null) and class name. Then come indented lists of data source
     * keys, condition names and group keys. For each screen it prints a script prefix, the layout
     * id, and the screen's own sources and conditions.
     */
    @Override
    public final void report(final IndentingWriter report) {
        // main report

        report.println("Map name:" + (name == null ? "nd" : name) + " type:" + getClass().getSimpleName());
        report.indent();

        // Each header is printed only when its section has entries, and every indent is matched by
        // an unindent.
        if(dataSources.dataSources.size() != 0) {
            report.println("Datasources:");
            report.indent();

            for (OtmlDataSource ds : dataSources) {

                report.println(ds.getKey());
            }

            report.unindent();
        }

        if(conditions.conditions.size() != 0) {
            report.println("Conditions:");
            report.indent();

            for (ActionCondition condition : conditions) {
                report.println(condition.name);
            }

            report.unindent();
        }

        if (!componentGroups.groups.isEmpty()) {
            report.println("Component groups:");
            report.indent();

            for (Iterator it = componentGroups.groups.keySet().iterator(); it.hasNext();) {

                report.println((String) it.next());
            }

            report.unindent();
        }

        // Screens print in HashMap order; each screen's script and section maps must be non-null,
        // since they are dereferenced directly.
        for (Screen element : elements) {
            report.println("Entry: ");
            report.indent();

            String script = element.script;
            Conditions conditions = element.conditions;
            DataSources dataSources = element.dataSources;
            OtmlComponent layout = element.navigation;

            // Shows at most the first 20 characters, e.g. a 50-character script prints characters
            // 0 to 19.
            if (script.length() > 0) {
                report.print("Script: ");
                report.print(script.substring(0, Math.min(20, script.length())));
                // The newline bypasses report, so atLineStart is set here to match.
                report.writer.println();
                report.atLineStart = true;
            }

            if (layout != null) {

                report.print("Layout: ");
                report.print(layout.getId());
                report.writer.println();
                report.atLineStart = true;
            }
            if(dataSources.dataSources.size() != 0) {

                report.println("Data sources: ");
                report.indent();

                for (OtmlDataSource ds : dataSources) {

                    report.println(ds.getKey());
                }

                report.unindent();
            }
            if(conditions.conditions.size() != 0) {

                report.println("Conditions:");
                report.indent();

                for (ActionCondition cd : conditions) {

                    report.println(cd.name);

                }

                report.unindent();

            }

            // Closes the per-screen indent opened after the Entry line.
            report.unindent();
        }

        report.unindent();
    }

}
