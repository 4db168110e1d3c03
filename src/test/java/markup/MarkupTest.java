package markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.storage.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** OTML text becomes markup nodes through the pull parser in ContextHolder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarkupTest {

    @Test
    public void parsesElementsAttributesTextAndCdata() {
        ElementNode root = (ElementNode) new ContextHolder().parseXml(
                "<?xml version=\"1.0\"?>\n<map xmlns:a=\"urn:a\" name=\"m\" a:x=\"1\">\n"
                + "  <!-- skipped -->\n  <label> Hi </label>\n  <script><![CDATA[if (a < b) go();]]></script>\n</map>");
        assertEquals("map", root.name);
        assertSame(NodeType.ELEMENT, root.type);
        StringBuilder attrs = new StringBuilder();
        for (AttributeIterator it = root.attributes.iterator(); it.hasNext();) {
            XmlAttribute a = (XmlAttribute) it.next();
            attrs.append(a).append('=').append(a.value).append(' ');
        }
        // the root's namespace declarations come first, then its attributes in document order
        assertEquals("xmlns:a=urn:a name=m a:x=1 ", attrs.toString());

        ElementNode label = (ElementNode) root.getFirstChild();
        assertEquals("label", label.name);
        // The text keeps its surrounding spaces, and like CDATA it becomes a ScriptNode.
        assertEquals(" Hi ", ((ScriptNode) label.firstChild).text);
        ElementNode script = (ElementNode) label.nextSibling;
        ScriptNode body = (ScriptNode) script.firstChild;
        assertSame(NodeType.SCRIPT, body.type);
        assertEquals("if (a < b) go();", body.text);
        // The comment and the whitespace between elements yield no nodes, so script is label's
        // sibling and the last child.
        assertNull(script.nextSibling);
        // An attribute has no children, even when its value is null.
        assertNull(new XmlAttribute("k", null).getFirstChild());
        // an entity in text is its character, in the same text node
        ScriptNode amp = (ScriptNode) ((ElementNode) new ContextHolder().parseXml("<l>a &amp; b</l>")).firstChild;
        assertEquals("a & b", amp.text);
        assertNull(amp.nextSibling);
    }
}
