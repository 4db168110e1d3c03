package com.lorrinor.otml.component.list;

import app.map.PropertyPath;

import java.util.ArrayList;

/**
 * In memory metadata that represents a list section.
 */
public final class ListSectionModel
{
	/** 
	 * The section label.
	 */
	public String sectionLabel;
	
	/**
	 * The cells of this section.
	 */
	public ArrayList allCells;
	
	/**
	 * The rows of this section.
	 */
	public ArrayList rowList;
	
	/**
	 * When set to true, the cells of this section are shown with a swipeable right option.
	 */
	public boolean rightOptionEnabled;

	/**
	 * The cell whose right option is currently open, or null.
	 */
	public CellModel selectedCell;

	/**
	 * Is the row column count.
	 */
	public int columnCount;

	/**
	 * The adapter view type used for the rows of this section.
	 */
	public int viewType;
	
	/**
	 * The section data source.
	 */
	public PropertyPath dataSource;
	
	
	public String name;

	/** Component group of the rows, and of the swipe option shown when rightOptionEnabled. */
	public String rowModel;

	public String swipeModel;

	/**
	 * ListCellComponent.setSelected reaches the list through this field, so it must be set before
	 * any cell is selected.
	 */
	public OtmlListComponent listComponent;
}
