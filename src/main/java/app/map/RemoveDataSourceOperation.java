/*
 * Removes the subject from its parent and records that a removal happened.
 */
package app.map;

import com.lorrinor.otml.core.OtmlDataSource;

import java.util.Iterator;

public final class RemoveDataSourceOperation implements DataSourceOperation {
	public boolean removed = false;

	@Override
    public final void apply(OtmlDataSource docs, Iterator<OtmlDataSource> it, OtmlDataSource subject) {
		// Removing through the live iterator lets a caller that is walking the parent's elements
		// keep going.
		if (it != null) {
			it.remove();
		} else {
			OtmlDataSource.getElements(docs).remove(subject);
		}
		this.removed = true;
	}
}
