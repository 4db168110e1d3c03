/*
 * Orders list cells by the value found at sortKey in each cell's data source, compared as strings
 * or as numbers. rebuildRows creates one per sort and sets sortKey and sortMode before calling
 * Collections.sort.
 */
package com.lorrinor.otml.component.list;

import text.StringUtils;
import app.map.PropertyPath;
import com.lorrinor.otml.core.OtmlDataSource;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Locale;

public final class RowComparator implements Comparator {
	public static final NumberFormat italianFormat = NumberFormat.getInstance(Locale.ITALY);
	public static final NumberFormat usFormat = NumberFormat.getInstance(Locale.US);
	
	public PropertyPath sortKey;
	public OtmlListComponent.SortMode sortMode;
	
	/**
	 * Blank input and a lone "." give 0; the US format is tried first, the Italian one only if
	 * that throws, and 0 if both fail.
	 */
	public static double parseNumber(String s) {
		s = s==null ? "" : s;
		s = s.trim();
		if(!StringUtils.isNotEmpty(s) || s.equals("."))
			return 0d;
		try {
			return usFormat.parse(s).doubleValue();
		} catch (ParseException e) {
		}
		try {
			return italianFormat.parse(s).doubleValue();
		} catch (ParseException e) {
		}
		return 0d;
	}
	
	@Override
	public final int compare(Object obj1, Object obj2) {
		CellModel elem1 = (CellModel)obj1;
		CellModel elem2 = (CellModel)obj2;
		OtmlListComponent.SortMode sortMode = this.sortMode;		
		OtmlDataSource source1 = elem1.data.dataSource;
		OtmlDataSource source2 = elem2.data.dataSource;
		// A cell with no value at the path compares as an empty string, which sorts first in
		// ascending string order and parses to 0 in the numeric modes.
		source1 = source1.findFirstByPath(sortKey);
		source2 = source2.findFirstByPath(sortKey);
		String a1 = source1!=null ? source1.getValue() : ""; 
		String a2 = source2!=null ? source2.getValue() : "";
		if(sortMode==OtmlListComponent.SortMode.STRING_ASC||sortMode==OtmlListComponent.SortMode.STRING_DESC) {
			int m = sortMode==OtmlListComponent.SortMode.STRING_ASC ? 1 : -1;
			return m*a1.compareTo(a2);
		}
		double n1 = parseNumber(a1);
		double n2 = parseNumber(a2);				
		// Taking the sign of the difference yields -1, 0 or 1, so a small gap such as 0.4 is not
		// truncated to 0.
		double n = sortMode==OtmlListComponent.SortMode.NUMBER_ASC ? n1-n2 : n2-n1;
		return (int)Math.signum(n);
	}				
}
