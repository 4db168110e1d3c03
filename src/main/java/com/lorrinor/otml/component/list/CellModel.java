package com.lorrinor.otml.component.list;

import com.lorrinor.otml.component.OtmlComponent3;

/**
 * In memory metadata that represents a list cell.
 */
public final class CellModel
{
	
	public OtmlComponent3 rightOption;
	
	public ListCellComponent component;
	
	public com.lorrinor.otml.component.DynamicResolvedData data;
	
	/**
	 * The adapter reaches the section's selection state through this row, and ListCellComponent
	 * reaches the row index and column through it.
	 */
	public ListRowModel row;

	/**
	 * Index of the cell among all cells of the list.
	 */
	public int globalIndex;
	
	/**
	 * component must be non-null here. selected is always printed as false.
	 */
	@Override
	public final String toString()
	{
		StringBuilder s = new StringBuilder();
		s.append("ListCellModel [component="); //$NON-NLS-1$
		s.append(this.component.toShortString());
		s.append(", data=");
		s.append(this.data);
		s.append(", row=");
		s.append(this.row);
		s.append(", selected=");
		s.append(false);
		s.append(", globalIndex=");
		s.append(this.globalIndex);
		s.append("]"); //$NON-NLS-1$
		return s.toString();
	}
	
}
