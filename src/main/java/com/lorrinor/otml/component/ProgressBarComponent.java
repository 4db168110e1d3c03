/*
 * Builds and updates a progress bar view from component attributes. Attribute parsing stores two
 * gradient color pairs, a mask image name and a percentage. getComponentView turns each color pair
 * into a top-to-bottom gradient and sets the mask on the layout. Later parameter updates change
 * only the percentage, which setCustomParametersToView passes to the layout.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.DimensionUtils;

import drawable.DrawableFactory;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.ProgressBarLayout;

public final class ProgressBarComponent extends OtmlComponent3 {

	public String backgroundImage;
	public String fillColorEnd;
	public String fillColorStart;
	public String emptyColorEnd;
	public String emptyColorStart;
	public double percent;


	@Override
	public View getComponentView(final OtmlParameterResolver inflater, final ViewGroup container) {

		final ProgressBarLayout rv = new ProgressBarLayout(inflater.activity);
		GradientDrawable gdEmpty=null;
		GradientDrawable gdFill=null;

		// A gradient is built only when both its start and end colors are set; otherwise null is
		// passed for that part.
		if (emptyColorStart!=null && emptyColorEnd!=null){
			final int[] colors={DimensionUtils.parseColor(emptyColorStart),DimensionUtils.parseColor(emptyColorEnd)};
			gdEmpty=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		}

		if (fillColorStart!=null && fillColorEnd!=null){
			final int[] colors={DimensionUtils.parseColor(fillColorStart),DimensionUtils.parseColor(fillColorEnd)};
			gdFill=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		}

		rv.setColors(gdEmpty,gdFill);
		rv.initView();
		// The mask is set only when the drawable lookup returns a non-null drawable.
		if(backgroundImage != null && DrawableFactory.instance.getDrawable(backgroundImage, null)!=null) {
			rv.setMaschera(DrawableFactory.instance.getDrawable(backgroundImage, null));
		}
		return rv;
	}

	@Override
	public String getParametrizationValue(final String jxpath) {
		// "value" and "percent" both read the same field. For example, a percent of 42 is returned
		// as "42.0".
		if("value".equals(jxpath)|| "percent".equals(jxpath)) {
			return String.valueOf(percent);
		}

		return super.getParametrizationValue(jxpath);
	}

	@Override
	public void handleMapAttribute_(final String name, final String value) {
		if("background".equals(name) || "content_image".equals(name)) {
			backgroundImage = value;
		} else if ("fill_color_e".equals(name)) {
			fillColorEnd = value;
		}else if ("fill_color_s".equals(name)) {
			fillColorStart = value;
		}else if ("empty_color_e".equals(name)) {
			emptyColorEnd = value;
		}else if ("empty_color_s".equals(name)) {
			emptyColorStart = value;
		}else if("value".equals(name ) || "percent".equals(name) ) {
			try{
			percent = Double.parseDouble(value);
			}catch(final Exception e)
			{
				percent = 0;
			}
		}
	}

	@Override
	public String toString() {
		return "OtmlProgressBar [bkg=" + backgroundImage + ", value=null, fill_color_s=" + fillColorStart + ", fill_color_e=" + fillColorEnd
				+ ", empty_color_s=" + emptyColorStart + ", empty_color_e=" + emptyColorEnd + ", perc=" + percent + "]";
	}

	@Override
	public void handleParameters__(final OtmlParameterResolver container, final Bundle newState) {
		// When the bundle has both keys, "value" wins over "percent".
		String perc = newState.getString("value");
		if(perc == null) {
			perc = newState.getString("percent");
		}
		if(perc !=null )
		{
			// Unlike the attribute path, a bad number here leaves percent unchanged and raises no
			// change flag.
			try{
			percent = Double.parseDouble(perc);
			setOtmlParametersChanged();
			}catch(final Exception e)
			{

			}
		}
	}

	@Override
	public void setCustomParametersToView(final View container) {


		final ProgressBarLayout rv = (ProgressBarLayout) container;
		// initView runs again after the new percentage is set.
		rv.setPercentuale(percent);
		rv.initView();
	}

}
