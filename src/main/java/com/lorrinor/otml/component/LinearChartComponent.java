/*
 * Builds a line chart from two sources: values come from the data sources found under the path
 * dsPath + "." + dsDto, and colours come from the colors_array attribute. All attributes must be
 * set before getComponentView, which reads the data once when the view is made.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.charts.multilinear.LinearChart;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;
import java.util.List;

import app.map.PropertyPath;
import text.StringUtils;

public final class LinearChartComponent extends OtmlComponent3 {
	public int[] colors;
	public String dsDto;
	public String dsPath;

	@Override
	public void handleMapAttribute_(String key, String value) {
		// Colours are separated by ';' and each part goes through h0_2.X. If split returns null,
		// colors becomes null.
		if("colors_array".equals(key)) {
			String[] parts = StringUtils.split(value, ';', false);
			int[] parsedColors = null;
			if(parts != null) {
				parsedColors = new int[parts.length];
				for(int i = 0; i < parts.length; i++)
					parsedColors[i] = androidx.activity.h0_2.X(parts[i]);
			}
			this.colors = parsedColors;
		}
		else if("ds_dto".equals(key))
			this.dsDto = value;
		else if("ds_path".equals(key))
			this.dsPath = value;
	}
	
	@Override
	public View getComponentView(OtmlParameterResolver inflater, ViewGroup cachedLayout) {
		LinearChart mChart = new LinearChart(getOtmlActivity());
		if (getHeight() == -2)
		{
			mChart.setMinimumHeight(androidx.activity.h0_2.F(40));
		}
		List<Double> periodOfProsocialBehaviour = new ArrayList<>() ;
		String path = dsPath + "."+dsDto;

		List<OtmlDataSource> list = NavigationManager.collectDataSources(getOtmlActivity(), new PropertyPath(path));
		for (OtmlDataSource otmlDataSource : list) {
			// Each value must parse as a double, such as "12.5". A non-numeric value throws
			// NumberFormatException and a null one throws NullPointerException, so no chart is
			// returned.
			Double v = Double.parseDouble(otmlDataSource.getValue());
			periodOfProsocialBehaviour.add(v);
		}
		mChart.setData(periodOfProsocialBehaviour, colors);
		return mChart;
	}
}
