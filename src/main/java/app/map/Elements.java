/*
 * Maps the key attribute of each <element> child to a Screen built from that element's first
 * child, and iterates over the screens.
 */
package app.map;

import markup.AttributeIterator;
import markup.ElementNode;
import markup.ElementNode2;
import markup.NodeType;
import markup.XmlAttribute;

import java.util.HashMap;
import java.util.Iterator;

public final class Elements implements Iterable<Screen> {
    public static final Elements EMPTY = new Elements();
    public final HashMap<String, Screen> screens;

    public Elements() {
        this.screens = new HashMap<>();
    }

    public Elements(ElementNode elements) {
        this.screens = new HashMap<>();

        // Only direct element children named element count; text and other nodes are skipped.
        for (ElementNode2 node = (ElementNode2) elements.firstChild; node != null; node = (ElementNode2) node.nextSibling) {
            if ((NodeType) node.type != NodeType.ELEMENT) {
                continue;
            }
            ElementNode e = (ElementNode) node;
            if ("element".equals(e.name)) {
                String key = null;

                // Takes the first key attribute; later ones are ignored.
                for (AttributeIterator ae = e.attributes.b(); ae.hasNext();) {
                    XmlAttribute a = (XmlAttribute) ae.next();
                    if ("key".equals(a.name)) {
                        key = a.value;
                        break;
                    }
                }

                // Elements without a key are dropped, and a repeated key replaces the earlier
                // screen.
                if (key != null) {
                    this.screens.put(key, new Screen(key, node.getFirstChild()));
                }
            }
        }

    }

    @Override
    public final Iterator<Screen> iterator() {
        return this.screens.values().iterator();
    }
}
