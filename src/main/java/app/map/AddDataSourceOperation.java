/*
 * Adds a new data source, built from sourceName and sources, to the subject.
 */
package app.map;

import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;
import java.util.Iterator;

public final class AddDataSourceOperation implements DataSourceOperation {
	public String sourceName;
	public int index;
    public ArrayList sources;

	@Override
    public final void apply(OtmlDataSource docs, Iterator<OtmlDataSource> it, OtmlDataSource subject) {
		OtmlDataSource source = new OtmlDataSource(this.sourceName, this.sources);
		// -1 appends; any other index is the insert position, e.g. 0 puts it first.
		if (this.index == -1) {
			subject.addElement(source);
		} else {
			subject.insertElement(this.index, source);
		}
	}
}
