/*
 * Splits a dotted path into parts and offers a cursor over them, plus helpers for bracketed
 * list-index parts such as [2].
 */
package app.map;

import com.lorrinor.otml.OtmlApplication;

import text.StringUtils;

/** Parsed, dot-separated path to a node property.
 *
 */
public final class PropertyPath {

    public final String[] parts;

    public PropertyPath(final String s) {
        super();
        parts = StringUtils.split(s, '.', false);
    }

    /**
     * Debug mode rejects non-list strings; otherwise the text between the brackets is parsed, so
     * "[12]" gives 12 and "[x]" throws NumberFormatException.
     */
    public static int parseListIndex(String listNode) {
        if (OtmlApplication.isDebugMode()) {
            if (!isListNode(listNode)) {
                throw new IllegalArgumentException("Not a list node: [" + listNode + "]");
            }
        }
        int result = Integer.parseInt(listNode.substring(1, listNode.length() - 1));
        return result;
    }

    public static boolean isListNode(String property) {
        // the length check keeps "[]" from counting as a list node
        return property.startsWith("[") && property.endsWith("]") && property.length() > 2;
    }

    /**
     * An empty path starts the cursor at -1, so its first next() returns null.
     */
    public final PathCursor cursor() {
        PathCursor result = new PathCursor();
        result.p = this;
        if (this.parts.length > 0) {
            result.i = 0;
        } else {
            result.i = -1;
        }
        return result;
    }

    public final String first() {
        if (this.parts.length <= 0) {
            return null;
        }
        return this.parts[0];
    }

    /** Tests if this is a plain path starting from the specified array of path elements. */
	public final boolean isFlatFrom(int from) {
		// Only a part exactly equal to [] fails the test; [3] does not, and a from at or past the
		// end returns true.
		for (int i = from, n = this.parts.length; i < n; ++i) {
			if ("[]".equals(this.parts[i])) {
				return false;
			}
		}
		return true;
	}

    @Override
    public final String toString() {
        String[] parts = this.parts;
        if (parts == null) {
            return null;
        }
        int length = parts.length;
        if (length <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(length * 16);
        for (int i = 0; i < length; ++i) {
            if (i > 0) {
                builder.append('.');
            }
            String part = parts[i];
            // A null part adds nothing but keeps its dot, so the parts a, null, b print as a..b.
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
