/*
 * Reads a PropertyPath's parts one at a time.
 */
package app.map;

/** Cursor over the parts of a {@link PropertyPath}.
 */
public final class PathCursor {

    public int i;

    public PropertyPath p;

    public final String next() {
        // Index -1, which is set for an empty path, or an index past the end returns null without
        // advancing.
        if (this.i < 0 || this.i >= this.p.parts.length) {
            return null;
        }
        return this.p.parts[this.i++];
    }

    @Override
    public final Object clone() {
        PathCursor pc = new PathCursor();
        pc.p = this.p;
        pc.i = this.i;
        return pc;
    }
}
