package com.lorrinor.otml.component.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.StyleableIds;

import drawable.DrawableFactory;

/**
 * A texture-enabled and opaque-layout layout to be used in place of standard Android LinearLayouts.
 */
public class TexturedLinearLayout extends LinearLayout
{
	/**
	 * The texture to be shown in the component
	 */
	protected BitmapDrawable texture;
	
	/**
	 * The texture opacity. -1 means no texture opacity
	 */
	protected int alpha = -1;
	
	/**
	 * Image name of the texture
	 */
	private String textureImageName;
	
	public TexturedLinearLayout(Context context)
	{
		super(context);
		onInit();
	}
	
	public TexturedLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TexturedLinearLayout, 0, 0);
		alpha = a.getInt(StyleableIds.TexturedLinearLayout_texture_alpha, -1);
		a.recycle();
		onInit();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TexturedLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TexturedLinearLayout, defStyle, 0);
		alpha = a.getInt(StyleableIds.TexturedLinearLayout_texture_alpha, -1);
		a.recycle();
		onInit();
	}
	
	/**
	 * Runs inside the constructors, so an override executes before the subclass constructor body
	 * and its field initialisers.
	 */
	public void onInit()
	{
		// initialisation hook for subclasses, called by every constructor
	}
	
	/**
	 * Create a texture drawable based on the defined texture. The texture is a bitmap where every pixel
	 * alpha intensity value is changed by the noise value.
	 * @param value the noise value to be used.
	 * @return a bitmap drawable.
	 */
	public BitmapDrawable createTextureDrawable(final int value)
	{
		// Each image name and value pair gets its own key. A null name appears as "null" in the
		// key.
		String textureImageName = this.textureImageName;
		// calculates the cache key
		String key = "__otml_texture_" + textureImageName + "_" + value;

		// looks in the memory cache
		Bitmap b = DrawableFactory.factory.getBitmap(key);
		
		// creates the texture if the memory cache does not contain it
		if (b == null)
		{
			SystemClock.elapsedRealtime();
			
			// Only a BitmapDrawable gives a texture. Anything else leaves a null bitmap, and no
			// drawable is returned.
			Drawable d = DrawableFactory.factory.loadDrawable(textureImageName, null);
			if (d != null && d instanceof BitmapDrawable)
			{
				// At 100 the loaded bitmap is used as is. Otherwise a mutable ARGB_8888 copy is
				// drawn on, so the source bitmap stays untouched.
				if(value != 100)
				{
					b = ((BitmapDrawable)d).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
					int alpha = (int) ((255 * value) / 100.0);
					Canvas c = new Canvas(b);
					// DST_IN keeps each pixel's colour and scales its alpha by alpha/255. A value
					// of 50 gives 127, roughly halving it.
					c.drawColor(alpha << 24, PorterDuff.Mode.DST_IN);
				}
				else
				{
					b = ((BitmapDrawable)d).getBitmap();
				}
			} else 
			{
				b = null;
			}
			
			// store it in the memory cache
			DrawableFactory.factory.putBitmap(key, b);
		}
		
		if(b != null)
		{
			BitmapDrawable drawable = new BitmapDrawable(OtmlApplication.getContext().getResources(), b);
			Shader.TileMode tileMode = Shader.TileMode.REPEAT;
			drawable.setTileModeXY(tileMode, tileMode);
			return drawable;
		} 
		else
		{
			return null;
		}
    }
	
	/**
	 * The texture is drawn after the children, so it lies over them.
	 */
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if(!isInEditMode())
		{
			// draws the texture
			if(texture != null)
			{
				texture.draw(canvas);
			}
		}
	}
	
	/**
	 * The texture is built lazily on a size change once alpha is not -1. Its bounds then follow
	 * the view size.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(!isInEditMode())
		{
			// creates the texture drawable
			if(alpha != -1 && texture == null)
			{
				texture = createTextureDrawable(alpha);
			}
			// changes texture size if size changes
			if(alpha != -1 && (w != oldw || h != oldh) && texture != null)
			{
				texture.setBounds(0, 0, w, h);
			}
		}
	}

	/**
	 * Only 0 releases the current texture. Other values are stored and used the next time a
	 * texture is built.
	 */
	public void setNoiseAlpha(int value)
	{
		alpha = value;
		if(alpha == 0 && texture != null)
		{
			texture.setCallback(null);
			texture = null;
		}
		invalidate();
	}
	
	/**
	 * Drops the current texture. The next one is built from the new name in onSizeChanged.
	 */
	public void setTexture(String value)
	{
		this.textureImageName = value;
		if(texture != null)
		{
			texture.setCallback(null);
			texture = null;
		}
		invalidate();
	}

}
