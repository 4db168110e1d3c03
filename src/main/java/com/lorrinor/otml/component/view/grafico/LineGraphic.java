/*
 * Custom view that plots a series of SaldoPoint values as a line chart, spaced evenly across its
 * width and scaled vertically between the series minimum and maximum. setArrayValues supplies the
 * data and requests a redraw. onDraw then recomputes the value range, caches the view size, paints
 * the area above the line, draws the segments with reference lines and iconNormal markers, and in
 * interactive landscape mode highlights a selected point. onTouchEvent snaps a touch to the
 * nearest point through getIndice and stores that point's coordinates for the next onDraw.
 * calcolaCoordinataX, calcolaCoordinataY and getIndice rely on the size and range fields that
 * onDraw sets.
 */
package com.lorrinor.otml.component.view.grafico;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.h0_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LineGraphic extends View {

	//grafico ad aaree 
	public static final int linesGraphic=0;
	public static final int barsGraphic=1;
	public static final int valoriXVisibili=0;
	public static final int valoriXNonVisibili=1;
	public static final int valoriXVisibiliSenzaEstremi=2;
	private SimpleDateFormat dateFormat;
	/*
	 * -------	da settare	-------
	 */
	ArrayList<SaldoPoint> arrayValues=null;		// punti del grafico (data e valore)
	private int larghezza;
	private int altezza;
	private GraphicListener listener;
	private GraphicEdl edl;
	
	
	/*
	 * attributi che la classe  usa direttamente.
	 */
	private int minValueX=Integer.MAX_VALUE;
	/**
	 * Range used to scale Y; onDraw overwrites both fields from the data on every pass, so these
	 * initial values matter only before the first draw.
	 */
	private float maxValueY =Float.MIN_VALUE;
	private float minValueY =Float.MAX_VALUE;
	/**
	 * Pixel position of the selected point; -1 means nothing is selected, and onDraw skips the
	 * highlight while X is still -1.
	 */
	private float coordinataXRiferimento =-1;
	private float coordinataYRiferimento =-1;
	private final int coloreLineaRiferimentoPuntoSelezionato=0xff999999;
	private final boolean printFrecciaRiferimento=true;
	private final float ampiezzaRaggioPuntoSelezionato=h0_2.F(2);
	
	/*
	 * 	--------- Attributi Editabili ---------
	 */
	private int coloreLineaTracciamento=0xFFB9B9B9;
	private int coloreLineeRiferimento=0xFFcccccc;
	private int colorePunti=0xFFFF7601;
	private int coloreAreaNonSottesaGrafico=0xFFffffff;
	private float altezzaLineaTracciamento=h0_2.F(2);

	/**
	 * When true and the device is in landscape, onDraw draws the selection; it also decides
	 * whether ACTION_DOWN is handled in onTouchEvent.
	 */
	private boolean graficoInterattivo=false;

	/**
	 * iconNormal is drawn on every point after the first and must be set before the view draws
	 * data; iconPressed is drawn on the selected point in interactive mode.
	 */
	private Bitmap iconNormal;
	private Bitmap iconPressed;

	public LineGraphic(Context context) {
		super(context);
	}
	
	public LineGraphic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Uses int arithmetic because larghezza, index and minValueX are all int, so the pixel value
	 * is truncated before it becomes a float; e.g. width 300 with 4 points puts index 2 at 300*2/3
	 * = 200. It assumes onDraw has already set minValueX to 0 and larghezza to the width.
	 */
	public float calcolaCoordinataX(int index){
		return larghezza*(index-minValueX)/(arrayValues.size()-1-minValueX);		
	}

	/**
	 * Larger values sit higher because the scaled offset is subtracted from altezza; e.g. height
	 * 200 with padding 10 at top and bottom leaves a usable size of 180, so the minimum lands at
	 * 200-(0+10)=190 and the maximum at 200-(180+10)=10.
	 */
	public float calcolaCoordinataY(int index){
		float size=altezza - (getPaddingBottom()+getPaddingTop());
		return  altezza - (size*(arrayValues.get(index).getValue()-minValueY)/(float)(maxValueY -minValueY)+getPaddingBottom());
	}


	public float getAltezzaLineaTracciamento() {
		return altezzaLineaTracciamento;
	}

	public ArrayList<SaldoPoint> getArrayValues() {
		return arrayValues;
	}

	public int getColoreAreaNonSottesaGrafico() {
		return coloreAreaNonSottesaGrafico;
	}
	
	public int getColoreAssi() {
		return colorePunti;
	}

	public int getColoreLineaTracciamento() {
		return coloreLineaTracciamento;
	}
	public int getColoreLineeRiferimento() {
		return coloreLineeRiferimento;
	}

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public GraphicListener getListener() {
		return null;
	}
	
	public boolean getGraficoInterattivo() {
		return graficoInterattivo;
	}
	
	
	
	/**
	 * calcola l'indice dell'oggetto riconducibile alla coordinata ipotizzando che gli oggetti di Arraylist siano distanziati equamente. 
	 * @return indice
	 */
	public int getIndice(float x){
		// The step larghezza/(size-1) is integer division; with width 300 and 4 points the step is
		// 100, so x=140 rounds to 1, x=40 rounds to 0 and is returned as 1, and x beyond the width
		// returns the last index, so 0 is never returned.
		if(x<0)
			return 1;
		if(x>larghezza)
			return arrayValues.size()-1;
		int indice=Math.round(x/(larghezza/(arrayValues.size()-1)));
		if(indice==0)
			return 1;
		return indice;
	}
	
	public Bitmap getIconNormal() {
		return iconNormal;
	}

	public Bitmap getIconPressed() {
		return iconPressed;
	}

	public int getNumPunti() {
		return arrayValues.size();
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path;
		paint.setStyle(Paint.Style.FILL);
		float x=0;
		float y=0;
		float oldX=0;
		float oldY=0;
		// Reset on each pass so the range reflects the current data; -Float.MAX_VALUE is needed
		// because Float.MIN_VALUE is the smallest positive float and would beat any negative
		// value.
		maxValueY =-Float.MAX_VALUE;
		minValueY =Float.MAX_VALUE;
		// recuperiamo tutti i valori che usiamo per tracciare il grafico
		if(arrayValues==null || arrayValues.size()<2)
			this.setVisibility(INVISIBLE);
		else{
			// Two points are the minimum because calcolaCoordinataX divides by size-1;
			// setArrayValues makes the view visible again when new data arrive.
			setVisibility(VISIBLE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			for(int i=0;i<arrayValues.size();i++){
				if(arrayValues.get(i).getValue() >maxValueY)
					maxValueY =arrayValues.get(i).getValue();
				if(arrayValues.get(i).getValue() <minValueY)
					minValueY =arrayValues.get(i).getValue();
			}

			// The first index is always 0, so indices 0 to size-1 span the full width.
			minValueX =0;
			// valori tutti uguali: allarga l'intervallo per evitare la divisione per zero
			if(maxValueY ==minValueY ){
				maxValueY =(float) (maxValueY +0.1);
				minValueY =(float) (minValueY - 0.1);
			}
			// The size is read at draw time and cached for the coordinate helpers and for
			// getIndice, which also runs between draws.
			altezza =getHeight();
			larghezza =getWidth();
			// disegno area non sottesa al grafico

			paint.setColor(coloreAreaNonSottesaGrafico);
			// The path starts at the top edge above the first point, follows the data, and at the
			// last point goes to the bottom and back up to the top before closing along the top
			// edge, so filling it paints the region between the top edge and the line.
			path = new Path();
			for(float i=0;i<arrayValues.size();i++){

				x=calcolaCoordinataX((int)i);
				y=calcolaCoordinataY((int)i);
	
				if(i==0){
					path.moveTo(x, 0);
					path.lineTo(x, y);
				}else{
					path.lineTo(x, y);
					if(i==arrayValues.size()-1){
						path.lineTo(x,altezza);	
						path.lineTo(calcolaCoordinataX(arrayValues.size()-1),altezza);							
						path.lineTo(calcolaCoordinataX(arrayValues.size()-1),0);							
						path.close();
						canvas.drawPath(path, paint);
					}
				}
				
			}
			// disegno linee grafico
			for(int i=0;i<arrayValues.size();i++){
				paint.setColor(coloreLineaTracciamento);
				paint.setPathEffect(null);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(altezzaLineaTracciamento);
				paint.setStrokeCap(Paint.Cap.ROUND);
				x=calcolaCoordinataX(i);
				y=calcolaCoordinataY(i);

				// Each segment joins the previous point to this one, so index 0 draws nothing;
				// from index 2 on, the previous point also gets a thin reference line from the top
				// and an iconNormal marker, and the last point gets its own in the block below.
				if(i==0){
				}else{
					canvas.drawLine(oldX, oldY, x, y, paint);
				
					if(i!=1){
						paint.setStrokeWidth(1);
						paint.setColor(getColoreLineeRiferimento());
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawLine(oldX, 0, oldX, oldY, paint);
						
						paint.setStyle(Paint.Style.FILL);
						canvas.drawBitmap(iconNormal, oldX-iconNormal.getWidth()/2, oldY-iconNormal.getHeight()/2, paint);
					}
					if(i==arrayValues.size()-1){
						// A stroke width of 0 draws a one-pixel hairline in Paint.
						paint.setStrokeWidth(0);
						paint.setColor(getColoreLineeRiferimento());
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawLine(x, 0, x, y, paint);
						
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(getColoreLineaTracciamento());
						canvas.drawBitmap(iconNormal, x-iconNormal.getWidth()/2, y-iconNormal.getHeight()/2, paint);
					}
					paint.setStyle(Paint.Style.STROKE);
				}
				// The current point becomes the start of the next segment.
				oldX=x;
				oldY=y;
			}
			// disegno linee riferimento -- Se il dispositivo è in landscape;
			if (graficoInterattivo && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			// The highlight is shown only once a touch has set coordinataXRiferimento.
			if(coordinataXRiferimento !=-1){

				this.getIndice(coordinataXRiferimento);
				paint.setColor(coloreLineaRiferimentoPuntoSelezionato);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				// Vertical line from the top edge down to the selected point.
				canvas.drawLine(coordinataXRiferimento, 0, coordinataXRiferimento, coordinataYRiferimento, paint);
				paint.setStrokeWidth(1);
				paint.setStyle(Paint.Style.FILL);

				if(printFrecciaRiferimento){
					// Small triangle at the top edge pointing down toward the selection, followed
					// by iconPressed centred on the selected point.
					path=new Path();
					path.moveTo(coordinataXRiferimento-h0_2.F(8), 0);
					path.lineTo(coordinataXRiferimento, h0_2.F(8));
					path.lineTo(coordinataXRiferimento+h0_2.F(8), 0);
					path.close();
					canvas.drawPath(path, paint);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawBitmap(iconPressed, coordinataXRiferimento-iconPressed.getWidth()/2, coordinataYRiferimento-iconPressed.getHeight()/2, paint);
					arrayValues.size();
				}

			}}
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN is handled only when graficoInterattivo is set, while ACTION_MOVE is handled
		// in every case; both snap the touch to the nearest point and store that point's
		// coordinates.
		if((graficoInterattivo && event.getAction()==MotionEvent.ACTION_DOWN) || event.getAction()==MotionEvent.ACTION_MOVE ){
			int index=this.getIndice(event.getX());
			// Clamp keeps the index inside the list before calcolaCoordinataY reads it.
			if(index >= arrayValues.size()){
				index=arrayValues.size()-1;
			}
			this.setCoordinataXRiferimento(calcolaCoordinataX(index));
			this.setCoordinataYRiferimento(calcolaCoordinataY(index));
			// Returning true consumes the event, so the view keeps receiving the rest of the
			// gesture.
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
	
		
	/**
	 * The colour and style setters do not call invalidate, so a change appears only at the next
	 * redraw.
	 */
	public void setAltezzaLineaTracciamento(float altezzaLineaTracciamento) {
		this.altezzaLineaTracciamento=altezzaLineaTracciamento;
	}
	
	/**
	 * @param arrayValues the arrayValues to set
	 */
	public void setArrayValues(ArrayList<SaldoPoint> arrayValues) {
		// Stores the caller's list itself, so later changes to it show up on the next redraw.
		this.arrayValues = arrayValues;
		// onDraw hides the view again if the list is null or has fewer than two points.
		this.setVisibility(VISIBLE);
		invalidate();
	}
	
	
	public void setColoreAreaNonSottesaGrafico(int coloreAreaNonSottesaGrafico) {
		this.coloreAreaNonSottesaGrafico=coloreAreaNonSottesaGrafico;
	}
	
	public void setColoreAssi(int colorePunti) {
		this.colorePunti=colorePunti;
	}

	public void setColoreLineaTracciamento(int coloreLineaTraciamento) {
		this.coloreLineaTracciamento=coloreLineaTraciamento;
	}
	
	public void setColoreLineeRiferimento(int linesColor) {
		this.coloreLineeRiferimento=linesColor;
	}
	
	
	
	/**
	 * @param coordinataXRiferimento the coordinataXRiferimento to set
	 */
	public void setCoordinataXRiferimento(float coordinataXRiferimento) {
		this.coordinataXRiferimento =coordinataXRiferimento;
	}

	/**
	 * @param coordinataYRiferimento the coordinataYRiferimento to set
	 */
	public void setCoordinataYRiferimento(float coordinataYRiferimento) {
		this.coordinataYRiferimento =coordinataYRiferimento;
	}


	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
	
	public void setEdl(GraphicEdl edl) {
	}
	
	public void setGraficoInterattivo(boolean graficoInterattivo) {
		this.graficoInterattivo=graficoInterattivo;
	}
	
	public void setIconNormal(Bitmap iconNormal) {
		this.iconNormal = iconNormal;
	}

	public void setIconPressed(Bitmap iconPressed) {
		this.iconPressed = iconPressed;
	}

	public void setListener(GraphicListener listener) {
	}
	
	public void setNumPunti(int numPunti) {
		
	}
}
