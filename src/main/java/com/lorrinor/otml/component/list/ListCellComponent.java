/*
 * Binds a textured component to one CellModel: it builds a ListCellView for the cell and reads its
 * section, row and column from the model's links. applySelected only changes the selected state,
 * while setSelected(true) also asks the list to select the row.
 */
package com.lorrinor.otml.component.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.TexturedLinearComponent;
import com.lorrinor.otml.component.view.list.row.ListCellView;

/**
 * Implement a list cell component. The list cell component is important to provide feature for selection and view. The cell
 * component is contained by a list cell model.
 */
public final class ListCellComponent extends TexturedLinearComponent
{

	/**
	 * Must be set, with its row and section, before the getResolved methods or setSelected(true)
	 * are called, since they follow these links.
	 */
	public CellModel cellModel;

	public ListCellComponent(TexturedLinearComponent source)
	{
		super(source);
	}
	
	public ListCellComponent()
	{
		super();
	}
	
	public final void applySelected(boolean selected)
	{
		super.setSelectedInternal(selected);
	}
	
	@Override
	public final TexturedLinearComponent clone()
	{
		return new ListCellComponent(this);
	}
	
	@Override
	public final View getComponentView(OtmlParameterResolver inflater, ViewGroup container)
	{
		LinearLayout view = new ListCellView(inflater.activity);
		view.setGravity(this.horizontalAlignment | this.verticalAlignment);
		view.setOrientation(this.orientation);
		view.setBaselineAligned(false);
		return view;
	}
	
	@Override
	public final int getResolvedColumn()
	{
		ListCellComponent c = this;
		// Column is the cell's position in its row's cells; e.g. the third cell of a row gives 2.
		return c.cellModel.row.cells.indexOf(c.cellModel);
	}
	
	@Override
	public final int getResolvedRow()
	{
		return cellModel.row.index;
	}
	
	@Override
	public final int getResolvedSection()
	{
		return cellModel.row.section.viewType;
	}
	
	@Override
	public final void setSelected(boolean selected)
	{
		super.setSelectedDirect(selected);
		if(selected)
		{
			CellModel cellModel = this.cellModel;
			cellModel.row.section.listComponent.selectRow(cellModel);
		}
	}
	
	
	
}
