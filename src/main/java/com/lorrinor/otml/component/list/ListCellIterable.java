/*
 * Lets callers loop over the list component's cells as their components; each iterator() call
 * wraps a new iterator over the list's current cells.
 */
package com.lorrinor.otml.component.list;

import com.lorrinor.otml.component.OtmlComponent3;

import java.util.Iterator;

public final class ListCellIterable implements Iterable<OtmlComponent3>
{

	public final OtmlListComponent listComponent;

	public ListCellIterable(OtmlListComponent listComponent)
	{
		this.listComponent = listComponent;
	}

	@Override
	public final Iterator<OtmlComponent3> iterator()
	{
		ListCellIterator iterator = new ListCellIterator();
		iterator.cellIterator = listComponent.cells.iterator();
		return iterator;
	}

}
