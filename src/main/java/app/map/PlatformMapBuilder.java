/*
 * Flattens an element's attributes into one name-to-value map for the current device type. It
 * drops attributes with another platform's prefix and strips the Android prefixes.
 */
package app.map;

import androidx.recyclerview.widget.AttributeList;

import com.lorrinor.otml.OtmlApplication;

import markup.AttributeIterator;
import markup.ElementNode;
import markup.XmlAttribute;

import java.util.HashMap;

public final class PlatformMapBuilder {
	public static final String[] PREFIXES = {"ios_", "wp_"};

	// Attributes of other platforms are skipped; "android_" values override plain ones,
	// and phone or tablet values override those.
	public static HashMap buildPlatformMap(ElementNode elementNode) {
		AttributeList attributes = elementNode.attributes;
		HashMap result = new HashMap();
		HashMap prefixed = new HashMap();
		HashMap tablet = new HashMap();
		HashMap phone = new HashMap();
		boolean isTablet = OtmlApplication.isTablet();
		AttributeIterator it = attributes.b();
		XmlAttribute attributeEvent;
		attributes:
		while (it.hasNext()) {
			attributeEvent = (XmlAttribute) it.next();
			String name = attributeEvent.name;
            for (String prefix : PREFIXES) {
                if (name.startsWith(prefix)) {
                    continue attributes;
                }
            }
			// Phone and tablet prefixes are checked before android_, so on a tablet
			// android_phone_w falls through and lands under phone_w. For example, on a tablet w=1,
			// android_w=2 and android_tablet_w=3 yield w=3.
			if (!isTablet && name.startsWith("android_phone_")) {
				// 14, 15 and 8 are the lengths of the stripped prefixes.
				phone.put(name.substring(14), attributeEvent.value);
			} else if (isTablet && name.startsWith("android_tablet_")) {
				tablet.put(name.substring(15), attributeEvent.value);
			} else if (name.startsWith("android_")) {
				prefixed.put(name.substring(8), attributeEvent.value);
			} else {
				result.put(name, attributeEvent.value);
			}
		}
		result.putAll(prefixed);
		if (isTablet) {
			result.putAll(tablet);
		} else {
			result.putAll(phone);
		}
		return result;
	}
}
