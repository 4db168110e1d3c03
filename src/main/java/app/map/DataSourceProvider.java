/*
 * Looks up a data source by key.
 */
package app.map;

import com.lorrinor.otml.core.OtmlDataSource;

public interface DataSourceProvider {
    OtmlDataSource getDataSource(String datasourceKey);
}
