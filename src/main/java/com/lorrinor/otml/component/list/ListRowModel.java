package com.lorrinor.otml.component.list;

import java.util.ArrayList;

/**
 * In memory metadata that represents a list row.
 */
 public final class ListRowModel
{
	/**
	 * The section containing this row.
	 */
	public ListSectionModel section;
	
	/**
	 * Index of the row.
	 */
	public int index;
	
	/**
	 * Holds CellModel objects, and a cell's position here is its resolved column.
	 */
	public ArrayList cells;
	
}
