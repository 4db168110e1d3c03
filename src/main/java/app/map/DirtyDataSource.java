/*
 * A data source plus a flag saying it still needs writing.
 */
package app.map;

import com.lorrinor.otml.core.OtmlDataSource;

public final class DirtyDataSource {
    public boolean dirty;
    public OtmlDataSource dataSource;
}
