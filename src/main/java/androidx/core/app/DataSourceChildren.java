package androidx.core.app;

import com.lorrinor.otml.core.OtmlDataSource;

/**
 * Data source helpers.
 */
public final class DataSourceChildren {

    /** Adds a child with the key and value under the parent. */
    public static void add(String key, String value, OtmlDataSource parent) {
        // The value is set before the child is attached to parent.
        OtmlDataSource child = new OtmlDataSource(key);
        child.setValue(value);
        parent.addElement(child);
    }
}
