/*
 * Turns ListAdapterRow entries into row views, using a swipeable right-option layout for sections
 * with rightOptionEnabled and a single- or multi-column layout otherwise. Each cell's view belongs
 * to its component: it is inflated on first use, then later detached from its old parent and added
 * to the new row container. Taps come back through onRowSelected and onClick, and swipes open or
 * close a section's one right option through section.selectedCell.
 */
package com.lorrinor.otml.component.list;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.view.list.row.ListCellView;
import com.lorrinor.otml.component.view.list.row.ListRowSwipeableView;
import com.lorrinor.otml.component.view.list.row.RowWithRightOptionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts data (models) into View (ListCellView) objects. Hierarchy: 1(list) ->
 * N(sections) -> M(rows) -> 1(row) -> P(columns) -> 1(cell view)
 */
@SuppressLint("ViewConstructor") public class ListDataAdapter extends ArrayAdapter<ListAdapterRow> implements View.OnClickListener, listeners.RowSelectedListener, listeners.SwipeListener
{

	/**
	 * Each cell in a multi-column row gets this weight and the row's weight sum is columnCount
	 * times it, so cells keep equal widths even in a short row; e.g. columnCount 3 with 2 cells
	 * gives each a third, leaving a third empty.
	 */
	private static final float BASE_WEIGHT = 1;

	/**
	 * Layout params of a cell inside a multi-column row.
	 */
	private LinearLayout.LayoutParams multiColumnCellLayoutParam;

	/**
	 * The list of rows data.
	 */
	protected List<ListAdapterRow> rows;

	/**
	 * The parameter resolver.
	 */
	protected OtmlParameterResolver inflater;
	
	/**
	 * The number of adapter view types.
	 */
	protected int viewTypeCount;
	
	/**
	 * Layout params of a row.
	 */
	private AbsListView.LayoutParams multiColumnRowLayoutParam;

	/**
	 * When configured selection mode is enabled.
	 */
	protected boolean selectionEnabled;

	/**
	 * When configured selection mode for cells is enabled.
	 */
	private boolean cellSelectionEnabled;

	/**
	 * The list component.
	 */
	protected OtmlListComponent otmlListComponent;

	public ListDataAdapter(OtmlParameterResolver inflater, List<ListAdapterRow> rows, OtmlListComponent otmlListComponent, ViewGroup container, int viewTypeCount, boolean selectionEnabled)
	{
		super(inflater.activity, 0);
		this.rows = rows;
		this.inflater = inflater;
		this.viewTypeCount = viewTypeCount;
		this.selectionEnabled = selectionEnabled;
		this.otmlListComponent = otmlListComponent;
		// Click handling in this class reads this list-level flag, not the selectionEnabled
		// argument.
		this.cellSelectionEnabled = otmlListComponent.selectionEnabled;
		multiColumnCellLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		multiColumnCellLayoutParam.weight = BASE_WEIGHT;
		multiColumnRowLayoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	
	private void configureCellViewSpecificData(ListCellView row, CellModel cellModel)
	{
		// used internally
		row.setTag(IdRes.list_viev_cell_model_tag, cellModel);
		// The tag lets onClick and onRowSelected get the cell model back from the view; with cell
		// selection off, the view is only made clickable and gets no listener here.
		if (cellSelectionEnabled)
		{
			row.setOnClickListener(this);
		} else
		{
			row.setClickable(true);
		}
	}
	
	private ListCellView getCellView(CellModel cellData, ViewGroup parent)
	{
		OtmlComponent3 cell = cellData.component;
		View view = cell.getView();
		ListCellView row = null;
		// inflates when first time inflation
		if (view == null)
		{
			// The cast requires the inflated view to be a ListCellView.
			row = (ListCellView) cell.inflate(OtmlInflater.Mode.NORMAL, null, parent, otmlListComponent);
		}
		else
		{
			// removes from current container
			ViewParent container = view.getParent();
			// A view can have only one parent, so a reused cell view is removed from the row it
			// was last added to before it is added again.
			if(container != null)
			{
				((ViewGroup)container).removeView(view);
			}
			row = (ListCellView) view;
		}
		return row;
	}
	
	private View getRightOptionView(CellModel cellData, ViewGroup parent)
	{
		OtmlComponent3 rightOption = cellData.rightOption;
		View row = rightOption.getView();
		// inflates when first time inflation
		if (row == null)
		{
			return rightOption.inflate(OtmlInflater.Mode.NORMAL, null, parent, otmlListComponent);
		}
		else
		{
			// removes from current container
			ViewParent container = row.getParent();
			if(container != null)
			{
				((ViewGroup)container).removeView(row);
			}
			return row;
		}
	}

	private View getViewRightOptionMode(ListAdapterRow result)
	{
		// A right-option row shows only the row's first cell.
		CellModel cellData = (CellModel) result.cells.get(0);
		ListRowSwipeableView rowView = new ListRowSwipeableView(getContext());
		rowView.setLayoutParams(multiColumnRowLayoutParam);
			
		ListCellView row = getCellView(cellData, rowView);
		
		View rightOption = getRightOptionView(cellData, rowView.getInnerContainer());
		rowView.setViews(rightOption, row);
		rowView.setSelectedListener(this);
		rowView.setOnSwipeListener(this);
		rowView.setCellModel(cellData);
		configureCellViewSpecificData(row, cellData);

		// Left is the open position and right the closed one: only the section's open cell shows
		// its right option, and every other row is reset to closed.
		if(cellData == result.section.selectedCell)
		{
			rowView.scrollToLeft(false);
		} 
		else
		{
			rowView.scrollToRight(false);
		}

		return rowView;
	}

	private View getViewStandardMode(ListAdapterRow row)
	{
		ListSectionModel sectionData = row.section;
		ArrayList<CellModel> cells = row.cells;
		// builds the row
		if (sectionData.columnCount == 1)
		{	
			FrameLayout rowView = new FrameLayout(getContext());	
			CellModel cellData = cells.get(0);
			ListCellView cellView = getCellView(cellData, rowView);
			cellView.setSelectedListener(this);
			configureCellViewSpecificData(cellView, cellData);
			
			rowView.addView(cellView);
			// returns the single cell view
			return rowView;
		} 
		else
		{
		    LinearLayout rowView = new LinearLayout(getContext());
		    rowView.setLayoutParams(multiColumnRowLayoutParam);
		    rowView.setWeightSum(row.section.columnCount * BASE_WEIGHT);
		    
			for (CellModel cellData : cells)
			{
				ListCellView cellView = getCellView(cellData, rowView);
				cellView.setSelectedListener(this);
				configureCellViewSpecificData(cellView, cellData);
				rowView.addView(cellView, multiColumnCellLayoutParam);				
			}
			
			// returns the composite cell view
			return rowView;
		}
	}
	
	private void onRightOptionClose(CellModel cellData)
	{	
		ListSectionModel section = cellData.row.section;
		CellModel selectedCell = section.selectedCell;
		// Clears the open cell only when the swiped cell is the one recorded, so a right swipe on
		// another row does not lose the open one.
		if(selectedCell != null && selectedCell == cellData)
		{
			section.selectedCell = null;
		}
	}
	
	private void onRightOptionOpen(CellModel cellData)
	{
		if(cellData == null)
		{
			throw new IllegalArgumentException();
		}
		ListRowModel model = cellData.row;
		CellModel selectedCell = model.section.selectedCell;
		// Opening a different cell first closes the one already open. The casts require the old
		// cell view's parent to be a RowWithRightOptionView inside a ListRowSwipeableView. An old
		// cell with no view is only replaced.
		if(!cellData.equals(selectedCell))
		{
			if(selectedCell != null)
			{	
				OtmlComponent3 childComponent = selectedCell.component;
				View childView = childComponent.getView();
				if(childView != null)
				{
					ListRowSwipeableView rowView = (ListRowSwipeableView) ((RowWithRightOptionView)(childView.getParent())).getParent();
					rowView.scrollToRight(true);
				}		
			}
			model.section.selectedCell = cellData;
		}
	}

	@Override
	public int getCount()
	{
		return rows.size();
	}
	
	@Override
	public ListAdapterRow getItem(int position)
	{
		return rows.get(position);
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// All rows of one section share its viewType, which must stay below getViewTypeCount.
		return getItem(position).section.viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListAdapterRow result = getItem(position);
		if(result.section.rightOptionEnabled)
		{
			return getViewRightOptionMode(result);
		}
		else
		{
			return getViewStandardMode(result);
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return viewTypeCount;
	}

	@Override
	public void onClick(View v)
	{
		CellModel model = (CellModel) v.getTag(IdRes.list_viev_cell_model_tag);
		// Any click on a cell view with cell selection on fires the list's did_select_row trigger.
		otmlListComponent.executeTrigger(otmlListComponent.getInflater(), "did_select_row");
	}

	@Override
	public void onRowSelected(View v)
	{
		CellModel cellData = (CellModel) v.getTag(IdRes.list_viev_cell_model_tag);
		OtmlListComponent list = otmlListComponent;
		int selectedIndex = list.selectedIndex;
		int globalIndex = cellData.globalIndex;
		// A tap on the already selected index changes nothing. With keepSelection, e.g.
		// selectedIndex 2 and tapped globalIndex 5, cell 2 gets applySelected(false) and cell 5
		// applySelected(true); globalIndex must be the cell's position in list.cells.
		if (selectedIndex != globalIndex)
		{
			if(list.keepSelection)
			{
				CellModel oldCell = selectedIndex >= 0 ? (CellModel) list.cells.get(selectedIndex) : null;
				if (oldCell != null)
				{
					oldCell.component.applySelected(false);
				}
				list.selectedIndex = globalIndex;
				CellModel newCell = globalIndex >= 0 ? (CellModel) list.cells.get(globalIndex) : null;
				if(newCell != null)
				{
					newCell.component.applySelected(true);
				}
			}
			
			list.selectedIndex = globalIndex;
		}
	}

	@Override
	public void onSwipeLeft(CellModel cellData)
	{
		// A left swipe opens the right option and a right swipe closes it.
		onRightOptionOpen(cellData);
	}

	@Override
	public void onSwipeRight(CellModel cellData)
	{
		onRightOptionClose(cellData);
	}

}
