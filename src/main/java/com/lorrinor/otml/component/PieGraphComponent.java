/*
 * Pie-graph component: markup attributes and runtime parameters fill plain fields, and
 * setCustomParametersToView pushes them onto the PieGraph made by getComponentView. Colors come
 * either from the semicolon-separated colors_array or, when that is empty, from the values under
 * the color_ds path, while slice sizes are always read from the data_ds path. Each runtime
 * parameter that is present overwrites its field and calls setOtmlParametersChanged.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.h0_2;

import com.lorrinor.mp.android.graphics.piegraph.PieGraph;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;

import drawable.DrawableFactory;
import app.map.PropertyPath;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Component to show a pie graph.
 *
 */
public final class PieGraphComponent extends OtmlComponent3
{
	public float fullScaleValue;
	public PropertyPath dataSet;
	public PropertyPath colorSet;
	/**
	 * Semicolon-separated list; when empty, the colors come from colorSet instead.
	 */
	public String colorsArray;
	public String overlayImage;
	public int startAngle;
	/**
	 * Only cw gives a clockwise graph; null or ccw both give counter-clockwise in
	 * setCustomParametersToView.
	 */
	public PieGraph.Orientation orientation;
	public float fullScaleAngle;
	public boolean animated;

	@Override
	public final View getComponentView(OtmlParameterResolver inflater, ViewGroup parent)
	{
		PieGraph view= new PieGraph(getOtmlActivity());
	    return view;
	}
	
	/**
	 * Parses each known attribute into its field and ignores unknown names. A malformed
	 * start_angle, full_scale_angle or full_scale_value throws NumberFormatException and aborts
	 * the build, and animated is true only for "true" in any letter case.
	 */
	@Override
	public final void handleMapAttribute_(String attrName, String attrValue)
	{
		if (attrName.equals("colors_array"))
		{
			this.colorsArray=attrValue;
			return;
		}
		if (attrName.equals("overlay_image"))
		{
			this.overlayImage=attrValue;
			return;
		}
		if (attrName.equals("start_angle"))
		{
			this.startAngle=Integer.parseInt(attrValue);
			return;
		}
		if (attrName.equals("data_ds"))
		{
			dataSet=new PropertyPath(attrValue);
			dataSet.isFlatFrom(0);
			return;
		}
		if (attrName.equals("color_ds"))
		{
			colorSet=new PropertyPath(attrValue);
			colorSet.isFlatFrom(0);
			return;
		}
		if (attrName.equals("full_scale_angle"))
		{
			this.fullScaleAngle=Float.parseFloat(attrValue);
			return;
		}
		if (attrName.equals("animated"))
		{
			this.animated=Boolean.parseBoolean(attrValue);
			return;
		}
		if (attrName.equals("full_scale_value"))
		{
			this.fullScaleValue=Float.parseFloat(attrValue);
			return;
		}
		if (attrName.equals("orientation"))
		{
			// valueOf needs the exact constant name, such as cw or ccw, and throws
			// IllegalArgumentException for anything else.
			this.orientation=PieGraph.Orientation.valueOf(attrValue);
			if (this.orientation==null)
			{
				throw new IllegalArgumentException("Unknown orientation: ["+attrValue+"]");
			}
			return;
		}
		return;
	}

	/**
	 * Adds eight names to toRet; handleParameters__ reads these keys and also orientation.
	 */
	@Override
	public final void declareHandledParameterNames(List<String> toRet)
	{
		toRet.add("colors_array");
		toRet.add("overlay_image");
		toRet.add("start_angle");
		toRet.add("data_ds");
		toRet.add("color_ds");
		toRet.add("full_scale_angle");
		toRet.add("animated");
		toRet.add("full_scale_value");
	}

	/**
	 * Only keys present in the Bundle change anything, so a Bundle holding just start_angle
	 * updates that one field and marks the component changed once.
	 */
	@Override
	public final void handleParameters__(OtmlParameterResolver inflater, Bundle params)
	{
		String rawColor = params.getString("data_ds");
		if (rawColor!=null)
		{
			this.dataSet=new PropertyPath(rawColor);
			setOtmlParametersChanged();
		}
		rawColor = params.getString("color_ds");
		if (rawColor!=null)
		{
			this.colorSet=new PropertyPath(rawColor);
			setOtmlParametersChanged();
		}
		rawColor = params.getString("full_scale_value");
		if (rawColor!=null)
		{
			this.fullScaleValue=Float.parseFloat(rawColor);
			setOtmlParametersChanged();
		}
		rawColor = params.getString("colors_array");
		if (rawColor!=null)
		{
			this.colorsArray=rawColor;
			setOtmlParametersChanged();
		}
		rawColor = params.getString("animated");
		if (rawColor!=null)
		{
			this.animated=Boolean.parseBoolean(rawColor);
			setOtmlParametersChanged();
		}
		rawColor = params.getString("full_scale_angle");
		if (rawColor!=null)
		{
			this.fullScaleAngle=Float.parseFloat(rawColor);
			setOtmlParametersChanged();
		}
		rawColor = params.getString("start_angle");
		if (rawColor!=null)
		{
			this.startAngle=Integer.parseInt(rawColor);
			setOtmlParametersChanged();
		}
		rawColor = params.getString("overlay_image");
		if (rawColor!=null)
		{
			this.overlayImage=rawColor;
			setOtmlParametersChanged();
		}
		rawColor = params.getString("orientation");
		if (rawColor!=null)
		{
			this.orientation=PieGraph.Orientation.valueOf(rawColor);
			if (this.orientation==null)
			{
				throw new IllegalArgumentException("Unknown orientation: ["+rawColor+"]");
			}
			setOtmlParametersChanged();
		}
		return;
	}

	@Override
	public final void setCustomParametersToView(View view)
	{
		// Requires the view from getComponentView and a resolver set by init, because data sources
		// are collected from the resolver's activity.
		PieGraph graph = (PieGraph) view;
		graph.setFullScaleAngle(this.fullScaleAngle);
		graph.setFullScaleValue(this.fullScaleValue);
		if (this.orientation==PieGraph.Orientation.cw)
			graph.setOrientation(PieGraph.Orientation.cw);
		else
			graph.setOrientation(PieGraph.Orientation.ccw);
		
		ArrayList<Integer> colours=new ArrayList<Integer>();
		// With an empty colors_array, each data source found under colorSet gives one entry
		// converted from its value through h0_2.X; otherwise the string is split on ';', so
		// "a;b;c" gives three entries, in that order.
		if (StringUtils.isEmpty(this.colorsArray))
		{
			ArrayList<OtmlDataSource> collectDataSources = (ArrayList<OtmlDataSource>) NavigationManager.collectDataSources(getInflater().activity,this.colorSet);
			for (Iterator iterator = collectDataSources.iterator(); iterator.hasNext();)
			{
				OtmlDataSource ds = (OtmlDataSource) iterator.next();
				Integer parseColor = h0_2.X(ds.getValue());
				colours.add(parseColor);
			}
		}
		else
		{
			String[] split = StringUtils.split(colorsArray,';',false);
			for (String value : split)
			{
				Integer parseColor = h0_2.X(value);
				colours.add(parseColor);
			}
		}
		// The overlay drawable is created only when overlay_image is set; colors, overlay and
		// start angle reach init before the slice values are set.
		Drawable overlay = overlayImage!=null?DrawableFactory.instance.createDrawable(overlayImage,null):null;
		graph.init(colours,overlay,startAngle);
		ArrayList<Float> slices=new ArrayList<Float>();
		// Each data source under dataSet gives one slice, in order; a value that is not a float
		// throws NumberFormatException.
		ArrayList<OtmlDataSource> collectDataSources = (ArrayList<OtmlDataSource>) NavigationManager.collectDataSources(getInflater().activity,this.dataSet);
		for (Iterator iterator = collectDataSources.iterator(); iterator.hasNext();)
		{
			OtmlDataSource ds = (OtmlDataSource) iterator.next();
			float parseFloat = Float.parseFloat(ds.getValue());
			slices.add(parseFloat);
		}
		graph.setSlicesValues(slices, animated);
		if (OtmlApplication.isDebugMode())
		{
			if (colours.size()>0)
			{
				for (Integer iterator : colours)
				{
				}
			}
			if (slices.size()>0)
			{
				for (Float iterator : slices)
				{
				}
			}
		}
	}

}
