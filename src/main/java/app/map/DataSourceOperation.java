/*
 * Action applied to a data source, given its parent and an optional iterator.
 */
package app.map;

import com.lorrinor.otml.core.OtmlDataSource;

import java.util.Iterator;

public interface DataSourceOperation {
	void apply(OtmlDataSource parent, Iterator<OtmlDataSource> it, OtmlDataSource subject);
}
