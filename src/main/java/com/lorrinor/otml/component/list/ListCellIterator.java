package com.lorrinor.otml.component.list;

import com.lorrinor.otml.component.OtmlComponent;

import java.util.Iterator;

public final class ListCellIterator implements Iterator<OtmlComponent>
{
	public Iterator<CellModel> cellIterator;
		
	@Override
	public final boolean hasNext()
	{
		return cellIterator.hasNext();
	}

	@Override
	public final OtmlComponent next()
	{
		return cellIterator.next().component;
	}

	/**
	 * Removal is ignored, so the cell list is never changed through this iterator.
	 */
	@Override
	public final void remove()
	{
	}
}
