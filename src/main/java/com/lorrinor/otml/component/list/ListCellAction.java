package com.lorrinor.otml.component.list;

import com.lorrinor.otml.OtmlActivity;

/**
 * An action run for a list cell.
 */
public interface ListCellAction
{
	
	/**
	 * Executes the specified cell action.
	 * @param cellModel is the cell being processed.
	 * @param activity is the activity object.
	 * @param listComponent is the list component object.
	 * @return the result of the action.
	 */
	boolean onCellAction(CellModel cellModel, OtmlActivity activity, OtmlListComponent listComponent);
}
