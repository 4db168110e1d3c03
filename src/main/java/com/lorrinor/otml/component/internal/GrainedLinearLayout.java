package com.lorrinor.otml.component.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.activity.h0_2;
import androidx.coordinatorlayout.widget.Concat;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.StyleableIds;

import drawable.DrawableFactory;

import java.util.Random;

/**
 * Tiles a square of random grey pixels that all share one alpha over the layout, instead of an
 * image texture.
 */
public class GrainedLinearLayout extends TexturedLinearLayout
{
	
	private int noiseSize;
	
	public GrainedLinearLayout(Context context)
	{
		super(context);
		onInit();
	}
	
	public GrainedLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.GrainedLinearLayout, 0, 0);
		// Overrides the texture_alpha already read by the superclass constructor. When grain_alpha
		// is absent it becomes -1, so no grain is built.
		alpha = a.getInt(StyleableIds.GrainedLinearLayout_grain_alpha, -1);
		a.recycle();
		onInit();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GrainedLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.GrainedLinearLayout, defStyle, 0);
		alpha = a.getInt(StyleableIds.GrainedLinearLayout_grain_alpha, -1);
		a.recycle();
		onInit();
	}
	
	/**
	 * Creates a tiled bitmap drawable for the specified noise value. The result is a noise-like drawable.
	 * @param value bitmap alpha component value, with 0 meaning totally transparent (grain is not visible) and 100 being totally opaque (and grain is fully visible).
	 * @return a tiled bitmap drawable.
	 */
	@Override
	public BitmapDrawable createTextureDrawable(final int value)
	{
		// The key includes noiseSize as well as the value, so tiles of different pixel sizes never
		// share a cached bitmap.
		final int factor = value;
		
		// calculates the cache key
		String key = Concat.prefixedPair(noiseSize, factor, "__otml_grain_texture_", "_");
		
		// looks in the memory cache
		Bitmap b = DrawableFactory.factory.getBitmap(key);
		
		// creates the texture if the memory cache does not contain it
		if (b == null)
		{
			SystemClock.elapsedRealtime();
			// With no added intensity the alpha is 255 * value / 100, so 40 gives 102. Values over
			// 100 are capped below.
			final float noiseIntensity = 0.0f;
			// adjust to 0-255 range
			int alpha = (int) (255 * (noiseIntensity + (factor * 1.0f)) / 100.0f);
			// just in case
			if (alpha > 255)
			{
				alpha = 255;
			}
		    b = Bitmap.createBitmap(noiseSize, noiseSize, Bitmap.Config.ARGB_8888);
		    // The fixed seed makes every tile of one size identical, so a cached bitmap matches a
		    // freshly generated one.
		    Random r = new Random(124);
		    for (int x = 0; x < noiseSize; x++)
		    {
			    for (int y = 0; y < noiseSize; y++)
			    {
				    final float factor2 = 1.7f;
					// nextInt(255) gives 0 to 254. Times 1.7, every draw from 150 up clamps to
					// 255, so about 41% of the pixels are white.
					int color = (int) (r.nextInt(255) * factor2);
				    if (color > 255)
				    {
				    	color = 255;
				    }
				    b.setPixel(x, y, Color.argb(alpha, color, color, color));
			    }
		    }
			// store it in the memory cache
			DrawableFactory.factory.putBitmap(key, b);
		}
		BitmapDrawable drawable = new BitmapDrawable(OtmlApplication.getContext().getResources(), b);
		Shader.TileMode tileMode = Shader.TileMode.REPEAT;
		drawable.setTileModeXY(tileMode, tileMode);
		return drawable;
    }
	
	@Override
	public void onInit()
	{
		super.onInit();
		// size in pixels of the square noise tile
		if(!isInEditMode())
		{
			// In edit mode noiseSize stays 0. onSizeChanged also skips edit mode, so no tile is
			// built there.
			this.noiseSize = h0_2.F(50); 
		}
	}
}
