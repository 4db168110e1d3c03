/*
 * Holds group keys mapped to layout nodes; EMPTY starts with an empty map.
 */
package app.map;

import markup.ElementNode;

import java.util.HashMap;

public final class ComponentGroups {

    public static final ComponentGroups EMPTY;

    static {
        ComponentGroups empty = new ComponentGroups();
        empty.groups = new HashMap<>();
        EMPTY = empty;
    }

    public HashMap<String, ElementNode> groups;
}
