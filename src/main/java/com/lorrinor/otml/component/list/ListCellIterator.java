/*
 * Adapts an iterator of CellModel into an iterator of each cell's component; cellIterator must be
 * set before hasNext or next.
 */
package com.lorrinor.otml.component.list;

import com.lorrinor.otml.component.OtmlComponent3;

import java.util.Iterator;

public final class ListCellIterator implements Iterator<OtmlComponent3>
{
	public Iterator<CellModel> cellIterator;
		
	@Override
	public final boolean hasNext()
	{
		return cellIterator.hasNext();
	}

	@Override
	public final OtmlComponent3 next()
	{
		return cellIterator.next().component;
	}

	@Override
	public final void remove()
	{
	}
}
