/*
 * View that draws one bitmap, centred on its left edge at the vertical position given through
 * setCoordinataY; with no icon it draws nothing. Neither setCoordinataY nor setIcon calls
 * invalidate, so callers must request a redraw themselves.
 */
package com.lorrinor.otml.component.view.grafico;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TerminatorGraph extends View {

	/**
	 * Y of the icon's centre; the default Float.MIN_VALUE is the smallest positive float, which
	 * places the icon at the top edge until a value is set.
	 */
	private float coordinataY=Float.MIN_VALUE;
	private boolean drawFreccia=false;
	private Bitmap icon=null;
	
	public TerminatorGraph(Context context) {
		super(context);
	}

	public TerminatorGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TerminatorGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	public boolean isDrawFreccia() {
		return drawFreccia;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);


		if(icon!=null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// An x of -width/2 centres the bitmap on x=0, so only its right half falls inside the
			// view.
			canvas.drawBitmap(icon, 0-icon.getWidth()/2, coordinataY -icon.getHeight()/2, paint);
		}

	}
		
	public void setCoordinataY(float coordinataY) {
		this.coordinataY =coordinataY;
	}
	
	public void setDrawFreccia(boolean drawFreccia) {
		this.drawFreccia=drawFreccia;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(Bitmap icon) {
		this.icon=icon;
	}
}
