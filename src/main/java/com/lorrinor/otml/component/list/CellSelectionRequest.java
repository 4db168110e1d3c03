package com.lorrinor.otml.component.list;

import text.StringUtils;

/**
 * An UI request to select a list cell.
 */
public final class CellSelectionRequest
{
	/**
	 * The target section id. 
	 */
	public int sectionId = 0;
	
	/**
	 * The target cell row id.
	 */
	public int rowId = 0;
	
	/**
	 * The target cell column id.
	 */
	public int columnId = 0;
	
	public final boolean currentIndexes;
	
	/**
	 * An id for which hasText is false keeps its default of 0. Any other text must be a decimal
	 * integer, or parseInt throws NumberFormatException.
	 */
	public CellSelectionRequest(String sectionId, String rowId, String columnId, boolean currentIndexes)
	{
		if(StringUtils.hasText(sectionId))
		{
			this.sectionId = Integer.parseInt(sectionId);
		}
		if(StringUtils.hasText(rowId))
		{
			this.rowId = Integer.parseInt(rowId);
		}
		if(StringUtils.hasText(columnId))
		{
			this.columnId = Integer.parseInt(columnId);
		}
		this.currentIndexes = currentIndexes;
	}
	
	@Override
	public final String toString()
	{
		StringBuilder s = new StringBuilder();
		s.append("CellSelectionRequest [sectionId=");
		s.append(sectionId);
		s.append(", rowId=");
		s.append(rowId);
		s.append(", columnId=");
		s.append(columnId);
		s.append(", currentIndexes="); //$NON-NLS-1$
		s.append(currentIndexes);
		s.append(", smoothSelectTo=true]"); //$NON-NLS-1$
		return s.toString();
	}
}
