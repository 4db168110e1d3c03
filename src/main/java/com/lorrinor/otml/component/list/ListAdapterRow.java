package com.lorrinor.otml.component.list;

import java.util.ArrayList;

/**
 * A list row match an adapter data model.
 */
public final class ListAdapterRow
{
	
	/**
	 * The section metadata
	 */
	public ListSectionModel section;
	
	/**
	 * The cells data.
	 */
	public ArrayList cells;

}
