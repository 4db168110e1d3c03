/*
 * Image component whose view switches between the icon_n and icon_p drawables and which, once its
 * actions are processed, opens a popup on click through PopupClickListener. Attributes fill the
 * popup text, background image, width, square flag, autoclose value and optional component group;
 * at runtime only popup_text is read here before the base handling runs.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.h0_2;

import com.lorrinor.otml.OtmlParameterResolver;

import drawable.DrawableFactory;

public final class PopupImageComponent extends OtmlComponent3
{
    public String iconNormal;

    public String iconPressed;
	public String popupText;
	public String popupBgImage;
	public int popupWidth;
	/**
	 * Boxed, so it stays null when autoclose is never set or never parses.
	 */
	public Float autoclose;
	public boolean forceSquare;
    /**
     * When set, the popup shows this named component instead of a text view.
     */
    public String componentGroup;
	
	@Override
	public final View getComponentView(OtmlParameterResolver inflater,ViewGroup parent)
	{
		ImageView view = new ImageView(getOtmlActivity());

        Drawable selector = DrawableFactory.instance.createStateDrawable(this.iconNormal, this.iconPressed, null, null, null);
        view.setImageDrawable(selector);
		return view;
	}

	@Override
	public final void onProcessActions(OtmlParameterResolver inflater)
	{
		// The click listener is attached after the base processing, so getView must already return
		// the view built by getComponentView.
		super.onProcessActions(inflater);
		getView().setOnClickListener(new PopupClickListener(this));
	}
	
    @Override
	public final PopupImageComponent clone()
	{
		// The copy constructor copies the base state, and the popup fields are then copied one by
		// one.
		PopupImageComponent toRet = new PopupImageComponent(this);
		toRet.forceSquare=true;
		toRet.popupText=popupText;
		toRet.popupBgImage=popupBgImage;
		toRet.popupWidth=popupWidth;
		toRet.autoclose=autoclose;
		toRet.forceSquare=forceSquare;
		toRet.iconNormal=iconNormal;
		toRet.iconPressed=iconPressed;
		toRet.componentGroup=componentGroup;
		return toRet;
	}

    public PopupImageComponent()
	{
		super();
	}
	public PopupImageComponent(OtmlComponent3 toClone)
	{
		super(toClone);
	}

	@Override
	public final void handleMapAttribute_(String attrName, String attrValue)
	{
		if (attrName.equals("popup_text"))
		{
			this.popupText=attrValue;
			return;
		}
		if (attrName.equals("popup_bg_image"))
		{
			this.popupBgImage=attrValue;
			return;
		}
		if (attrName.equals("popup_width"))
		{
			this.popupWidth=h0_2.W(popupWidth,attrValue);
			return;
		}
		// parseBoolean never throws: only "true" in any letter case gives true, and every other
		// value gives false.
		if (attrName.equals("force_square"))
		{
			forceSquare=forceSquare;
			try
			{
				forceSquare=Boolean.parseBoolean(attrValue);
			}
			catch (Exception e)
			{
				
			}
			
			return;
		}
		// An unparseable autoclose leaves the previous value, which is null if none was set.
		if (attrName.equals("autoclose"))
		{
			try
			{
				this.autoclose=Float.parseFloat(attrValue);
			}
			catch (NumberFormatException e)
			{
			}
			return;
		}
		if (attrName.equals("icon_n"))
		{
			this.iconNormal=attrValue;
			return;
		}
		if (attrName.equals("icon_p"))
		{
			this.iconPressed=attrValue;
			return;
		}
		if (attrName.equals("component_group"))
		{
			this.componentGroup=attrValue;
			return;
		}
	}

	/**
	 * Only popup_text is read here; the whole Bundle is then passed on to the base handler.
	 */
	@Override
	public final void handleParameters__(OtmlParameterResolver inflater, Bundle params)
	{
		String rawText = params.getString("popup_text");
		if (rawText!=null)
		{
			this.popupText=rawText;
		}
        // The base's own handling; the caller syncs the component afterwards.
        super.handleParameters__(inflater, params);
    }
	
	
}
