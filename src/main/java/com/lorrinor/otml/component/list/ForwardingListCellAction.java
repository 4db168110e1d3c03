package com.lorrinor.otml.component.list;

import otml.rule.ActionCondition;

import com.lorrinor.otml.OtmlActivity;

/**
 * A list cell action that binds the cell data to a condition and evaluates it.
 */
public final class ForwardingListCellAction implements ListCellAction
{

	/** 
	 * The condition evaluated for a cell.
	 */
	public ActionCondition delegate;

	/**
	 * The condition is rebound to each cell's data before evaluation, so one instance serves every
	 * cell. delegate must be set first.
	 */
	@Override
	public final boolean onCellAction(CellModel cellModel, OtmlActivity activity, OtmlListComponent listComponent)
	{
		ActionCondition delegate = this.delegate;
		com.lorrinor.otml.component.DynamicResolvedData dynamicData = cellModel.data;
		delegate.bind(dynamicData);  
		return this.delegate.rootCondition.evaluate(activity, listComponent);
	}
	
	
}
