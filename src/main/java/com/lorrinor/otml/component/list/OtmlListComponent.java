/*
 * Shows a list of cells built from a named data source, split into sections and rows, with
 * optional filtering, sorting and a kept selection. Map attributes and runtime parameters set the
 * configuration and call requestReload, which raises reloadLevel. setCustomParametersToView then
 * acts on that level. At LOAD_ALL it rebuilds every cell model from the data source; at
 * LOAD_FILTER_AND_SORT it only regroups the existing cells through rebuildRows. In both cases it
 * hands the result to a new adapter through buildAdapter, which needs the listView stored by
 * getComponentView. The selected cell is tracked by its global index into cells and exposed to
 * expressions through getParametrizationValue.
 */
package com.lorrinor.otml.component.list;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.h0_2;
import androidx.appcompat.app.t_2;

import otml.rule.ActionCondition;

import app.map.ComponentCollection;
import app.map.DataSourceProvider;
import app.map.PropertyPath;

import text.StringUtils;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.ContainerComponent;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.view.EnhancedScrollView;
import com.lorrinor.otml.component.view.LinearListView;
import com.lorrinor.otml.component.view.OtmlListView;
import com.lorrinor.otml.component.view.ScrollableListView;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class OtmlListComponent extends ContainerComponent implements DataSourceProvider {
  /**
   * Name under which getDataSource exposes the cells of the rows currently on screen;
   * getDataSource returns null for any other name.
   */
  private static final String OTML_VISIBLE_ROWS_DS_NAME = "otml_visible_rows_ds";
	public static final String OTML_DS_MODEL_INDEX_PARAM = "otml_ds_model_index";			
	public static final String SELECTED_SECTION_ORIGINAL_INDEX_PARAM = "selected_section_original_index";
	public static final String SELECTED_SECTION_CURRENT_INDEX_PARAM = "selected_section_current_index";
	public static final String SELECTED_ROW_ORIGINAL_INDEX_PARAM = "selected_row_original_index";
	public static final String SELECTED_ROW_CURRENT_INDEX_PARAM = "selected_row_current_index";
	public static final String SELECTED_COLUMN_ORIGINAL_INDEX_PARAM = "selected_column_original_index";
	public static final String SELECTED_COLUMN_CURRENT_INDEX_PARAM = "selected_column_current_index"; 	
	public static final String SELECTED_ROW_PARAM = "selected_row";
	public static final String SET_SECTION_DATASOURCE_OPTIONAL_PARAM = "section_index";
	public static final String SET_SECTION_DATASOURCE_PARTIAL_PARAM_PREFIX = "section_datasource_";
	public static final String FILTER_BY_RULE_ATTR_AND_PARAM = "filter_by_rule";
	public static final String DYNAMIC_LOAD_ATTR = "dynamic_load";
	public static final String DELETION_INDEX_ROW_PARAM = "deletion_index_row";
	public static final String NUMBER_TOTAL_ROWS_PARAM = "number_total_rows";
	public static final String NUMBER_VISIBLE_ROWS_PARAM = "number_visible_rows";
	public static final String NUMBER_TOTAL_CELLS_PARAM = "number_total_cells";
	public static final String NUMBER_VISIBLE_CELLS_PARAM = "number_visible_cells";
	public static final String DID_SELECT_ROW_FROM_PARAMETER_TRIGGER = "did_select_row_from_parameter";
	public static final String APPLY_FILTER_FOR_ITEM_COUNT_TRIGGER = "apply_filter";
	public static final String SMART_RELOAD_FOR_NOT_DYNAMIC_LIST_TRIGGER = "smart_reload";
	public static final String RELOAD_TRIGGER = "reload";
	public static final String SECTION_ELEMENT = "section";
	
	private static final String DATA_SOURCE_ATTRIBUTE = "data_source";
	private static final String SELECTION_ENABLED_ATTRIBUTE = "selection_enabled";
	private static final String KEEP_SELECTION_ENABLED_ATTRIBUTE = "keep_selection";
	private static final String SORT_ROWS_BY_ATTRIBUTE = "sort_rows_by";
	private static final String SORT_ROWS_BY_ASCENDING_NUMBER = "sort_rows_by_ascending_number";
	private static final String SORT_ROWS_BY_DESCENDING_NUMBER = "sort_rows_by_descending_number";			
	
	/**
	 * Reload levels are ordered so that a larger value means more work: 0 means nothing is
	 * pending, 100 regroups the existing cells, and 200 rebuilds them from the data source.
	 */
	private static final int LOAD_SMART_RELOAD = 0;
	private static final int LOAD_FILTER_AND_SORT = 100; 
	private static final int LOAD_ALL = 200;
			
	//impostati da map
	public boolean selectionEnabled;	
	public boolean keepSelection;
	public String dataSourceName;
	public PropertyPath sortKey;
	public SortMode sortMode;	
	public boolean dynamicLoad;			
	
	//impostati da requestReload
	public int reloadLevel;
	/**
	 * totalRowCount counts rows before filtering (per section, cells divided by columns, rounded
	 * up), while visibleRowCount and visibleCellCount count only what rebuildRows kept.
	 */
	public int totalRowCount;
	public int visibleRowCount;
	public int visibleCellCount;
	/**
	 * Maps a section index to a data source path; on the next full load a non-empty path here wins
	 * over the section's own section_datasource value.
	 */
	public SparseArray<PropertyPath> sectionDataSources;
	
	
	/**
	 * Each entry is a ListCellAction; rebuildRows shows a cell only if every entry returns true
	 * for it.
	 */
	public final ArrayList filters = new ArrayList();
	//filtro impostato da filter_by_rule
	public ForwardingListCellAction activeFilter;
		
	public ViewGroup listView;
	/**
	 * ListSectionModel entries in data source order, rebuilt on each full load.
	 */
	public ArrayList sections;	
	/**
	 * Every CellModel of all sections; a cell's globalIndex is its position in this list.
	 */
	public ArrayList cells;	
	/**
	 * For each section, the filtered and sorted display rows from rebuildRows; used to resolve
	 * selections given by current indexes.
	 */
	public final LinkedHashMap<ListSectionModel, List<ListAdapterRow>> sectionRows;
	/**
	 * Despite its name, the flat list of ListAdapterRow rows of all sections in display order; it
	 * backs the adapter, and visibleFirst and visibleLast index into it.
	 */
	public final ArrayList visibleSections;
	/**
	 * Inclusive range of on-screen rows in visibleSections; -1 when not yet known.
	 */
	public int visibleFirst, visibleLast;	
	/**
	 * Maps each row's data source element to the CellModel built from it.
	 */
	public HashMap rowsByDataSource;
	/**
	 * Selection requested by parameters; it is applied and cleared at the end of
	 * setCustomParametersToView, and only when keepSelection is set.
	 */
	public CellSelectionRequest pendingSelection;			
	
	public final int maxHeight;
			
	/**
	 * Index into cells of the selected cell, or -1 for none; a full reload resets it because cells
	 * is replaced.
	 */
	public int selectedIndex;
	
	public OtmlListComponent() {
		maxHeight = -1;
		selectedIndex = -1;
		sectionRows = new LinkedHashMap();
		visibleSections = new ArrayList();
		cells = new ArrayList(0);
			
		
		visibleFirst = -1;
		visibleLast = -1;		
		reloadLevel = LOAD_ALL;		
	}
		
	/**
	 * Returns false and stores nothing when the index is not an integer, so callers request a
	 * reload only for valid entries; a later path for the same index replaces the earlier one.
	 */
	public boolean putSectionDataSource(String sectionIndexString, PropertyPath sectionDataSource) {
		int index;
		try {
			index = Integer.parseInt(sectionIndexString);
		} catch(Exception e) {
			return false;
		}
		if(sectionDataSources==null)		
			sectionDataSources = new SparseArray(5);		
		sectionDataSources.put(index, sectionDataSource);
		return true;
	}
	
	@Override
	public OtmlDataSource getDataSource(String name) {		
		// Builds a new data source on every call from the cells of rows visibleFirst to
		// visibleLast inclusive. For example, a LinearListView with 3 rows of 2 cells adds all 6
		// cell sources; while the range is unknown the result stays empty.
		if(name.equals(OTML_VISIBLE_ROWS_DS_NAME)) {
			OtmlDataSource dataSource = new OtmlDataSource(OTML_VISIBLE_ROWS_DS_NAME);			
			if(visibleFirst==-1 || visibleLast==-1)
				return dataSource;			
			for(int section=visibleFirst;section<=visibleLast; section++) {
				ArrayList rows = ((ListAdapterRow)visibleSections.get(section)).cells;
				for(int r=0; r<rows.size();r++) {
					CellModel row = (CellModel)rows.get(r);
					dataSource.addElement(row.data.dataSource);
				}
			}
			return dataSource;
		}
		return null;
	}
		
	@Override
	public Iterable<OtmlComponent3> childs() {
		return new ListCellIterable(this);
	}
	
	//reload e smart_reload ricaricano tutta la lista, apply_filter riapplica filtri e ordinamento
	@Override
  public void executeTrigger_(final OtmlParameterResolver inflater, String actionId) {
    // Any other action id is ignored; setOtmlParametersChanged is called even when requestReload
    // keeps an already higher pending level.
    if (actionId.equals(RELOAD_TRIGGER) || actionId.equals(SMART_RELOAD_FOR_NOT_DYNAMIC_LIST_TRIGGER)) {
			requestReload(LOAD_ALL);
			setOtmlParametersChanged();
		} else if (actionId.equals(APPLY_FILTER_FOR_ITEM_COUNT_TRIGGER)) {
			requestReload(LOAD_FILTER_AND_SORT);
			setOtmlParametersChanged();
		}		
	}
	
	/**
	 * Returns null for an index out of range; sections exists only after a full load.
	 */
	public ListSectionModel getSection(int index) {
		if(index<0||index>=sections.size())
			return null;
		return (ListSectionModel)sections.get(index);
	}
	
	@Override
	public OtmlComponent3 findComponentById(String targetId) {
		// Without an id this list cannot be addressed, so nothing can be found in it.
		String elementId = getId();
		if(elementId==null)
			return null;		
		if(elementId.equals(targetId))
			return this;		
		// parts[0] holds the colon-separated coordinates: the list id, the section, the row and an
		// optional column that defaults to 0; parts[1] is searched inside the matched cell.
		String[] parts = StringUtils.split(2, targetId, "/");
		String[] coordinates = StringUtils.splitOnChar(parts[0], ':', false);
		if(!elementId.equals(coordinates[0])) //case sensitive 
			return null;
		// Each index token loses its first and last character before parsing, so a token such as
		// "[3]" gives 3; a malformed number throws NumberFormatException.
		int sectionIndex = Integer.parseInt(coordinates[1].substring(1, coordinates[1].length()-1));
		int rowIndex = Integer.parseInt(coordinates[2].substring(1, coordinates[2].length()-1));
		int columnIndex = 0;
		if(coordinates.length>=4) {
			String tempColumnIndex = coordinates[3];
			columnIndex = Integer.parseInt(tempColumnIndex.substring(1, tempColumnIndex.length()-1));
		}
		// Section, row and column are looked up in the original, unfiltered ListRowModel grid, not
		// in the current display order.
		ListSectionModel section = getSection(sectionIndex);
		ListRowModel row = section!=null && rowIndex>=0 && rowIndex<section.rowList.size() ? (ListRowModel)section.rowList.get(rowIndex) : null;
		CellModel cell = row!=null && columnIndex>=0 && columnIndex<row.cells.size() ? (CellModel)row.cells.get(columnIndex) : null;
		if(cell==null)
			return null;
		OtmlComponent3 result2 = cell.component.findComponentById(parts[1]);
		return result2;		
	}

	@Override
	public void findComponentsById(ComponentCollection list, List<OtmlComponent3> result) {
		throw null;
	}
	
	@Override
	public View getComponentView(OtmlParameterResolver inflater, ViewGroup cont) {
    // With dynamic loading and a height other than -2 the list is an OtmlListView with a scroll
    // tracker; otherwise it is a LinearListView. The list is wrapped in an EnhancedScrollView when
    // it is neither dynamic nor of height -2 and has no max height, or when its height is -2 and
    // it has a max height. For example, dynamicLoad false, a fixed height and maxHeight -1 give a
    // LinearListView inside a scroll view.
    boolean root_auto_wrap = getHeight() == -2;
    boolean root_has_max = maxHeight >= 0;
    boolean useOtmlListView = dynamicLoad && !root_auto_wrap;
    boolean wrap = (!dynamicLoad && !root_auto_wrap && !root_has_max) || (root_auto_wrap && root_has_max);
    boolean sf = root_has_max && root_auto_wrap;
    ViewGroup listView;
    if (useOtmlListView) {
      listView = new OtmlListView(getOtmlActivity());
      ((OtmlListView) listView).setOnScrollListener(new ListScrollTracker(this));
      this.listView = listView;
    } else {
      listView = new LinearListView(getOtmlActivity());
      this.listView = listView;
    }
    if (wrap) {
      EnhancedScrollView ss = new EnhancedScrollView(getOtmlActivity());
      ss.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      if (sf)
        ss.setMaxHeight(maxHeight);
      if (keepSelection && !useOtmlListView)
        ((LinearListView) this.listView).setParentScrollView(ss);
      return ss;
    } else {
      // Without a wrapper the max height goes on the list view itself, which must then be a
      // ScrollableListView.
      if (sf)
        ((ScrollableListView) this.listView).setMaxHeight(maxHeight);
      return listView;
    }
	}
	
	//parametri a cui si può accedere in expression language
	@Override
	public String getParametrizationValue(String paramName) {
		// Every selection parameter reads the selected cell's resolved data and returns -1 when
		// there is no valid selection.
		DynamicResolvedData content = selectedIndex<0 || selectedIndex>=cells.size() ? null : ((CellModel)cells.get(selectedIndex)).data;
		if(paramName.equals(OtmlListComponent.OTML_DS_MODEL_INDEX_PARAM))
			return String.valueOf(content!=null ? content.indexInModelDs : -1);
		else if(paramName.equals(OtmlListComponent.SELECTED_ROW_ORIGINAL_INDEX_PARAM))
			return String.valueOf(content!=null ?  content.rowIndex : -1);
		else if(paramName.equals(OtmlListComponent.SELECTED_ROW_CURRENT_INDEX_PARAM))
			return String.valueOf(content!=null ? content.currRowIndex : -1);			
		else if(paramName.equals(OtmlListComponent.SELECTED_SECTION_ORIGINAL_INDEX_PARAM)) 
			return String.valueOf(content!=null ? content.sectionIndex : -1);
		else if(paramName.equals(OtmlListComponent.SELECTED_SECTION_CURRENT_INDEX_PARAM))
			return String.valueOf(content!=null ? content.sectionIndex: -1);
		else if(paramName.equals(OtmlListComponent.SELECTED_COLUMN_ORIGINAL_INDEX_PARAM))
			return String.valueOf(content!=null ? content.columnIndex: -1);
		else if(paramName.equals(OtmlListComponent.SELECTED_COLUMN_CURRENT_INDEX_PARAM))
			return String.valueOf(content!=null ? content.currColumnIndex: -1);
		else if(paramName.equals(OtmlListComponent.SELECTED_ROW_PARAM))
			return String.valueOf(content!=null ? content.currRowIndex : -1);
		else if(paramName.equals(OtmlListComponent.DELETION_INDEX_ROW_PARAM))
			return String.valueOf(content!=null ? content.indexInModelDs : -1);
		else if(paramName.equals(OtmlListComponent.NUMBER_TOTAL_ROWS_PARAM)) //total row, senza contare i filtri
			return String.valueOf(totalRowCount);
		else if(paramName.equals(OtmlListComponent.NUMBER_VISIBLE_ROWS_PARAM)) //righe visibili dopo i filtri
			return String.valueOf(visibleRowCount);
		else if(paramName.equals(OtmlListComponent.NUMBER_TOTAL_CELLS_PARAM)) //tutte le celle, senza contare i filtri
			return String.valueOf(cells.size());
		else if(paramName.equals(OtmlListComponent.NUMBER_VISIBLE_CELLS_PARAM)) //contanto i filtri 
			return String.valueOf(visibleCellCount);
		// Names not handled here are resolved by the parent class.
		return super.getParametrizationValue(paramName);
	}
	
	public void buildAdapter() {
		// Needs the listView from getComponentView and the rows rebuildRows put in
		// visibleSections; each reload replaces the previous adapter.
		OtmlParameterResolver inflater = getInflater();
		ViewGroup listView = this.listView;
		int sectionCount = sections.size();
		ListDataAdapter adapter = new ListDataAdapter(inflater, visibleSections, this, listView, sectionCount, selectionEnabled);
		((ScrollableListView)this.listView).setAdapter(adapter);
		((ScrollableListView)this.listView).post(new t_2(this, 4));
	}
	
	/**
	 * Runs once the new adapter has laid out its rows: records the visible rows and brings a kept
	 * selection into view.
	 */
	public void onAdapterSet() {
		// An OtmlListView reports its real first and last visible positions; a LinearListView
		// counts the whole of visibleSections as visible.
		if(listView instanceof OtmlListView) {
			visibleFirst = ((OtmlListView) listView).getFirstVisiblePosition();
			visibleLast = ((OtmlListView) listView).getLastVisiblePosition();
		} else {
			visibleFirst = visibleSections.isEmpty() ? -1 : 0;
			visibleLast = visibleSections.size() - 1;
		}
		// Scrolls to the row position rebuildRows gave the selected cell.
		if(keepSelection && selectedIndex >= 0 && selectedIndex < cells.size())
			((ScrollableListView) listView).smoothScrollToPosition(((CellModel) cells.get(selectedIndex)).data.currRowIndex);
	}
	
	@Override
	public void handleMapAttribute__(String attributeName, String value) {				
		if(DATA_SOURCE_ATTRIBUTE.equals(attributeName)) {
			dataSourceName = value;
		} else if(SELECTION_ENABLED_ATTRIBUTE.equals(attributeName)) {
			try {
				selectionEnabled = Boolean.parseBoolean(value);
			} catch(Exception e) {
			}
		} else if(KEEP_SELECTION_ENABLED_ATTRIBUTE.equals(attributeName)) {
			// A true keep_selection also turns selection on, but a selection_enabled attribute
			// handled later can turn it off again.
			try {
				keepSelection = Boolean.parseBoolean(value);
				if(keepSelection)
					selectionEnabled = true;
			} catch(Exception e) {
			}
		} else if(SORT_ROWS_BY_ATTRIBUTE.equals(attributeName)) {
			// Each sort attribute replaces both key and mode, so the last one handled wins;
			// sort_rows_by sorts ascending as strings.
			sortKey = new PropertyPath(value);
			sortMode = OtmlListComponent.SortMode.STRING_ASC;
		} else if(SORT_ROWS_BY_ASCENDING_NUMBER.equals(attributeName)) {
			sortKey = new PropertyPath(value);
			sortMode = OtmlListComponent.SortMode.NUMBER_ASC;
		} else if(SORT_ROWS_BY_DESCENDING_NUMBER.equals(attributeName)) {
			sortKey = new PropertyPath(value);
			sortMode =  OtmlListComponent.SortMode.NUMBER_DESC;
		} else if(OtmlListComponent.DYNAMIC_LOAD_ATTR.equals(attributeName)) {
			dynamicLoad = h0_2.T(value);
		}
	}
	
	@Override
  public void handleParameters__(final OtmlParameterResolver invoker, final Bundle params) {
		// A rule name the activity cannot resolve leaves the current filter in place.
		String rule = params.getString(OtmlListComponent.FILTER_BY_RULE_ATTR_AND_PARAM); 
		if(rule!=null) {
			ActionCondition ruleObj = getOtmlActivity().getCondition(rule);
			if(ruleObj!=null) {
				// Only the previous rule filter is removed; other entries of filters stay.
				if(activeFilter!=null) 
					filters.remove(activeFilter);				
				activeFilter = new ForwardingListCellAction();
				activeFilter.delegate = ruleObj; 
				filters.add(activeFilter);
				requestReload(LOAD_FILTER_AND_SORT);
			}							
		}
		// A new data source needs a full rebuild, whereas sort and filter changes only regroup the
		// existing cells.
		String data_source = params.getString(DATA_SOURCE_ATTRIBUTE);
		if(data_source!=null) {
			this.dataSourceName = data_source;
			requestReload(LOAD_ALL);
		}
		String key = params.getString(SORT_ROWS_BY_ATTRIBUTE);
		if(key!=null) {
			this.sortKey = new PropertyPath(key);
			this.sortMode = OtmlListComponent.SortMode.STRING_ASC;
			requestReload(LOAD_FILTER_AND_SORT);
		}		
		// The three sort parameters are checked in this order, so when several are given the
		// descending numeric one wins.
		key = params.getString(SORT_ROWS_BY_ASCENDING_NUMBER);
		if(key!=null) {
			this.sortKey = new PropertyPath(key);
			this.sortMode = OtmlListComponent.SortMode.NUMBER_ASC;
			requestReload(LOAD_FILTER_AND_SORT);
		}
		key = params.getString(SORT_ROWS_BY_DESCENDING_NUMBER);
		if(key!=null) {
			this.sortKey = new PropertyPath(key);
			this.sortMode = OtmlListComponent.SortMode.NUMBER_DESC;
			requestReload(LOAD_FILTER_AND_SORT);
		}
		// One section override can be given as the pair section_index and section_datasource.
		String sectionIndex = params.getString(SET_SECTION_DATASOURCE_OPTIONAL_PARAM);
		String sectionDataSource = params.getString("section_datasource");
		if(StringUtils.isNotEmpty(sectionIndex) && StringUtils.isNotEmpty(sectionDataSource)) {
			if(putSectionDataSource(sectionIndex, new PropertyPath(sectionDataSource)))
				requestReload(LOAD_ALL);
		}
		Set set = params.keySet();
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			String paramName = (String)iterator.next();
			// Further overrides come as keys such as section_datasource_2; removing the
			// 19-character prefix leaves the index "2", and putSectionDataSource ignores a suffix
			// that is not a number.
			if(paramName.startsWith(SET_SECTION_DATASOURCE_PARTIAL_PARAM_PREFIX)) {
				sectionDataSource = params.getString(paramName);
				//indice della sezione dopo il prefisso
				String index = StringUtils.substringFrom(19, paramName);
				if(putSectionDataSource(index, new PropertyPath(sectionDataSource)))
					requestReload(LOAD_ALL);
			}
		}
		// Each later group overwrites pendingSelection, so selected_row beats the current indexes,
		// which beat the original ones; the last argument marks indexes that refer to the filtered
		// and sorted layout.
		if(keepSelection) {			
			String sectionOrigIndexStr = params.getString(SELECTED_SECTION_ORIGINAL_INDEX_PARAM);
			String rowOrigIndexStr =  params.getString(SELECTED_ROW_ORIGINAL_INDEX_PARAM);
			String columnOrigIndexStr = params.getString(SELECTED_COLUMN_ORIGINAL_INDEX_PARAM);
			if(StringUtils.isNotEmpty(sectionOrigIndexStr) || StringUtils.isNotEmpty(rowOrigIndexStr) || StringUtils.isNotEmpty(columnOrigIndexStr)) {
			  this.pendingSelection = new CellSelectionRequest(sectionOrigIndexStr, rowOrigIndexStr, columnOrigIndexStr, false); 
				setOtmlParametersChanged();
			}
			String sectionCurrIndexStr = params.getString(SELECTED_SECTION_CURRENT_INDEX_PARAM);
			String rowCurrIndexStr = params.getString(SELECTED_ROW_CURRENT_INDEX_PARAM);
			String columnCurrIndexStr = params.getString(SELECTED_COLUMN_CURRENT_INDEX_PARAM); 
			if(StringUtils.isNotEmpty(sectionCurrIndexStr) || StringUtils.isNotEmpty(rowCurrIndexStr) || StringUtils.isNotEmpty(columnCurrIndexStr)) {
				this.pendingSelection = new CellSelectionRequest(sectionCurrIndexStr, rowCurrIndexStr, columnCurrIndexStr, true); 
				setOtmlParametersChanged();
			}  
			String rowOrIndex = params.getString(SELECTED_ROW_PARAM);
			if(StringUtils.isNotEmpty(rowOrIndex)) {
			  this.pendingSelection = new CellSelectionRequest(null, rowOrIndex, null, true); 
			  setOtmlParametersChanged();
			}
		}
	}
	
	/**
	 * Setta come cella selezionata quella passata
	 * 
	 * @param newElementSelected Cella da impostare come selezionata
	 * @return false se la cella era già selezionata
	 */
	public boolean selectRow(CellModel newElementSelected) {
		// Compares global indexes into cells; returning false lets the caller skip scrolling.
		if (newElementSelected.globalIndex == selectedIndex) {
			return false;
		}
		// The previous cell is read by its index in cells, so selectedIndex must still be valid
		// for the current cells.
		CellModel oldElementSelected = selectedIndex >= 0 ? (CellModel) cells.get(selectedIndex) : null;
		if (oldElementSelected != null)
      oldElementSelected.component.setSelected(false);
		selectedIndex = newElementSelected.globalIndex;
		newElementSelected.component.setSelected(true);
		return true;
	}
	
	/**
	 * 
	 * @param level LOAD_FILTER_AND_SORT reapplies filter and sorting,
	 * LOAD_ALL adds full reinitialization of list, needed for example when data source changes;
	 * a pending higher level is never lowered
	 */
	public void requestReload(int level) {
		// The level only rises: a pending 100 with a request of 200 becomes 200, a pending 200
		// ignores 100, and a request of 0 never changes anything; setOtmlParametersChanged is
		// called only when the level rises.
		if((reloadLevel!=LOAD_ALL||level==LOAD_SMART_RELOAD)&&reloadLevel<level) {
			this.reloadLevel = level;
			setOtmlParametersChanged();
		}		
	}
		
	public void rebuildRows() {
		//cancella le righe, filtra, rinumera le righe e le aggiunge di nuovo
		final LinkedHashMap<ListSectionModel, List<ListAdapterRow>> sectionRows = this.sectionRows;
		// All derived collections and counters are cleared so they describe only the current
		// filter and sort.
		sectionRows.clear();
		final ArrayList visibleSections = this.visibleSections;				
		final ArrayList sections = this.sections;
		visibleSections.clear();
		visibleRowCount = 0;
		visibleCellCount = 0;
		OtmlActivity activity = getOtmlActivity();
		ArrayList filters = this.filters;
		//come viene spartita la lista
		/*
		 cells: A B C D E
		 eventuale sort(senza modificare originale ma solo la lista nelle sezioni): 
			row 0: A B C
			row 1: D E 
		 */
		for(int s=0;s<sections.size();s++) {
			ListSectionModel originSection = (ListSectionModel)sections.get(s);
			//elements used for building rows, filtered and sorted
			ArrayList itemsInPartition;
			// With no filters and no sort key, the section's own allCells list is used without a
			// copy, and nothing below modifies it.
			if(filters.isEmpty() && sortKey==null) { 				
				itemsInPartition = originSection.allCells;
			} else {
			  itemsInPartition = new ArrayList(originSection.allCells.size());
				if(filters.isEmpty()) { //caso in cui ci sia solo una sort key impostata
					itemsInPartition.addAll(originSection.allCells);
				} else {					
					for(int e=0;e<originSection.allCells.size();e++) {
					  CellModel element = (CellModel)originSection.allCells.get(e);
						boolean discarded = false;
						for(int f=0;f<filters.size();f++) {
							// Filters run in list order, and the first one that returns false
							// discards the cell; a discarded cell gets row and column -1 so that
							// it reads as not displayed.
							final ListCellAction filter = (ListCellAction)filters.get(f);
							if(!filter.onCellAction(element, activity, this)) {
								discarded = true;
								break;
							}
						}
						if(!discarded) {
							itemsInPartition.add(element);
						} else {
							element.data.currRowIndex = -1;
							element.data.currColumnIndex = -1;
						}
					}											
				}
				PropertyPath sortKey = this.sortKey;
				// An empty sort path skips sorting; Collections.sort is stable, so cells with
				// equal keys keep their data source order.
				if(sortKey!=null && sortKey.parts.length!=0) {
					RowComparator comparator = new RowComparator();
					comparator.sortKey = this.sortKey;
					comparator.sortMode = this.sortMode;
					Collections.sort(itemsInPartition, comparator);
				}
			}
			// Used only as the initial capacity of the row list.
			int rowsCount = itemsInPartition.size() / originSection.columnCount + 1;
			ArrayList rowsInSection = new ArrayList(rowsCount);
			int r = 0;
			int editedRowIndex = -1;			
			ListAdapterRow currentRow = null;
			for(int c=0;c<itemsInPartition.size();c++) {
				CellModel row = (CellModel)itemsInPartition.get(c);
				ListSectionModel section = row.row.section;				
				// A new display row starts every columnCount cells or when a cell belongs to
				// another section. For example, 5 kept cells in 2 columns give rows [0,1], [2,3],
				// [4], with currRowIndex 0,0,1,1,2 and currColumnIndex 0,1,0,1,0.
				if(r%section.columnCount==0 || section!=originSection) {
					currentRow = new ListAdapterRow();
					currentRow.cells = new ArrayList();
					currentRow.section = section;
					originSection = section;
					visibleRowCount++;
					rowsInSection.add(currentRow);
					// Row numbering restarts at 0 in each section.
					editedRowIndex++;
					r = 0;
				}
				row.data.currRowIndex = editedRowIndex;				
				row.data.currColumnIndex = r;
				r++;
				currentRow.cells.add(row);
				visibleCellCount++;
			}
			//nuova mappa sezione-righe
			sectionRows.put(originSection, rowsInSection);
			// Rows of all sections are appended in section order to form the adapter's flat list.
			visibleSections.addAll(rowsInSection);                                                     			
		}
	}
	
	@Override
	public void setCustomParametersToView(View componentView) {		
		// Full load: sections, cells, components and the data-source map are all rebuilt from the
		// named data source.
		if(reloadLevel==LOAD_ALL) {
			OtmlDataSource dataSource = NavigationManager.findDataSource(getInflater().activity, dataSourceName);			
			selectedIndex = -1;								
			// Each child element named section becomes one ListSectionModel whose viewType is its
			// position.
			ArrayList sections = dataSource.findChildren(OtmlListComponent.SECTION_ELEMENT);
			int expectedSection = sections.size();
			ArrayList cells = this.cells = new ArrayList(expectedSection*10);
			HashMap rowsByDataSource = this.rowsByDataSource = new HashMap(expectedSection*10);
			totalRowCount = 0;			
			int cellIndex=0;
			this.sections = new ArrayList(expectedSection);
			for (int sectionIndex=0; sectionIndex<expectedSection;sectionIndex++) {
				OtmlDataSource sectionDataSource = (OtmlDataSource) sections.get(sectionIndex);												
				ListSectionModel section = new ListSectionModel();
				section.columnCount = 1;
				section.listComponent = this;
				section.rowList = new ArrayList();
				section.viewType = sectionIndex;
				section.dataSource = null;
				if(sectionDataSources!=null) {
				  PropertyPath sectionDS = sectionDataSources.get(sectionIndex);
					if(sectionDS!=null && sectionDS.parts.length!=0)
						section.dataSource = sectionDS;								
				}
				// An override from sectionDataSources wins only if its path is non-empty;
				// otherwise the section's section_datasource value is used.
				if(section.dataSource==null)
					section.dataSource = new PropertyPath(sectionDataSource.getValueByKey("section_datasource"));
				String rowModel = sectionDataSource.getValueByKey("row_model"); 
				section.rowModel = rowModel;
				String columns = sectionDataSource.getValueByKey("columns");
				section.columnCount = h0_2.W(1, columns);
				// swipe_mode falls back to delete_mode, and swipe_mode_model to delete_mode_model;
				// only "true", in any case, enables the right-side option.
				String deletion_mode = sectionDataSource.getValueByKey("swipe_mode");
				if(StringUtils.isEmpty(deletion_mode)) {
					deletion_mode = sectionDataSource.getValueByKey("delete_mode");				
				}
				section.swipeModel = sectionDataSource.getValueByKey("swipe_mode_model");
				if(StringUtils.isEmpty(section.swipeModel)) {
					section.swipeModel = sectionDataSource.getValueByKey("delete_mode_model");
				}
				section.rightOptionEnabled = "true".equalsIgnoreCase(deletion_mode);
				this.sections.add(section);
				PropertyPath sectionDataSourcePath = section.dataSource;
        ArrayList cell_sources = NavigationManager.collectDataSources(getOtmlActivity(), sectionDataSourcePath);
				int cellCount = cell_sources.size();
				// For example, 5 cells in 2 columns give ceil(2.5) = 3 rows.
				int rowCount = (int)Math.ceil((float)cellCount/section.columnCount);
				totalRowCount += rowCount;
        ArrayList cells_section = new ArrayList(cellCount);
        ArrayList rowModels_section = new ArrayList(rowCount);
				CellModel cell;
				ListRowModel row = null;
        ListCellComponent template = (ListCellComponent)NavigationManager.findComponent(rowModel);
				// A missing row template stops the whole load with an exception.
				if(template==null)
				  throw new IllegalArgumentException("Unable to find component group " + rowModel + " for list " + toShortString());
        OtmlComponent3 editComponent = null;
				if(section.rightOptionEnabled)
					editComponent = NavigationManager.findComponent(section.swipeModel);
				int sourceIndex=0, rowIndex=0;
				int columnIndex = 0;
				while(sourceIndex<cellCount) {
					// Every columnCount cells open a new ListRowModel; with 2 columns, cells 0, 2
					// and 4 open rows 0, 1 and 2.
					if(sourceIndex%section.columnCount==0) {
						columnIndex = 0;
						row = new ListRowModel();
						row.section = section;
						row.index = rowIndex;
						row.cells = new ArrayList(5);						
						rowModels_section.add(row);						
						rowIndex++;	
					}
					OtmlDataSource sourceRow = (OtmlDataSource)cell_sources.get(sourceIndex);
					ListCellComponent substitute = null;
					// Each cell gets its own component copied from the template; if copying
					// throws, a fresh lookup by the row_model name is used instead, and the swipe
					// component is handled the same way.
					try {
						substitute = new ListCellComponent(template); //prova con tutto il contesto
					} catch(RuntimeException e) {
					  substitute = (ListCellComponent)NavigationManager.findComponent(section.rowModel); //prova con l'inizializzazione da 0
					}
					OtmlComponent3 editSubstitute = null;						
					if(editComponent!=null) {
						try {
							editSubstitute = editComponent.clone();
						} catch(RuntimeException r) {
							editSubstitute = NavigationManager.findComponent(section.swipeModel);
						}
					}
					cell = new CellModel();
					cell.row = row;
					cell.rightOption = editSubstitute;
					// cellIndex runs on across sections, so globalIndex always equals the cell's
					// position in cells.
					cell.globalIndex = cellIndex;
					cell.data = new DynamicResolvedData(sourceIndex, row.section.viewType, row.index, columnIndex, sourceRow);
					cell.component = substitute;
					substitute.cellModel = cell;			
					substitute.setInflater(row.section.listComponent.getInflater());
					substitute.init(row.section.listComponent.getInflater(), cell.data);
					if(editSubstitute!=null)
						editSubstitute.init(row.section.listComponent.getInflater(), cell.data);
					cell.component = substitute;
					row.cells.add(cell);
					columnIndex++;
					cells_section.add(cell);
					cells.add(cell);
					rowsByDataSource.put(sourceRow, cell);
					sourceIndex++;
					cellIndex++;
				}
				section.allCells = cells_section;
				section.rowList = rowModels_section;
				
			}
			// The new cells are grouped into display rows and given to a new adapter; the level
			// then returns to nothing pending.
			rebuildRows();
			buildAdapter();
			reloadLevel = LOAD_SMART_RELOAD;
		} else if(reloadLevel==LOAD_FILTER_AND_SORT) {
			rebuildRows();
			buildAdapter();
			reloadLevel = LOAD_SMART_RELOAD;
		}
		// A pending selection is applied after any reload, so its indexes refer to the rows just
		// built.
		if(keepSelection) {
			CellSelectionRequest select = pendingSelection;
			if(select!=null) {
				CellModel cell = null;								
				boolean prioritize_current_selection = select.currentIndexes;
				int columnIndex = select.columnId; 
        int rowIndex = select.rowId;
				int sectionIndex = select.sectionId;
				// Current indexes are looked up in the filtered and sorted rows of sectionRows,
				// original indexes in the section's unfiltered grid; any index out of range leaves
				// cell null.
				if(prioritize_current_selection) {
					ListSectionModel section = getSection(sectionIndex);							
					row : if(section!=null) {
						List<ListAdapterRow> listSection = sectionRows.get(section);
						if(rowIndex>=listSection.size() || rowIndex<0)
							break row;
						ListAdapterRow row = listSection.get(rowIndex);
						if(row==null)
							break row;
						ArrayList cellsRow = row.cells;
						if(columnIndex>=cellsRow.size() || columnIndex<0)
							break row;
						cell = (CellModel)cellsRow.get(columnIndex);
					}					
				} else {
					ListSectionModel section = getSection(sectionIndex);
					ListRowModel row = section!=null && rowIndex>=0 && rowIndex<section.rowList.size() ? (ListRowModel)section.rowList.get(rowIndex) : null;
					CellModel cells = row!=null && columnIndex>=0 && columnIndex<row.cells.size() ? (CellModel)row.cells.get(columnIndex) : null;
					cell = cells;
				}
				if(cell!=null) {
					boolean result = selectRow(cell);
					// The trigger fires whenever a cell was found, even one already selected, but
					// the list scrolls only when the selection changed.
					executeTrigger(getInflater(), OtmlListComponent.DID_SELECT_ROW_FROM_PARAMETER_TRIGGER);
					if(result)
						((ScrollableListView)listView).smoothScrollToPosition(cell.data.currRowIndex);
				}
				// Cleared even when no cell matched, so a request that cannot be met is not tried
				// again.
				pendingSelection = null;
			}
		}
	}
	
	/**
	 * Chooses string or numeric comparison and its direction in RowComparator.
	 */
	static enum SortMode{STRING_ASC, STRING_DESC, NUMBER_ASC, NUMBER_DESC};
		
	
}
