/*
 * Opens the popup of a PopupImageComponent when its view is clicked, handing the width (or the
 * square marker), the anchor view and the autoclose value to the activity's overlay manager.
 */
package com.lorrinor.otml.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.component.view.PopupHelper;

import drawable.DrawableFactory;

public final class PopupClickListener implements View.OnClickListener
{
	public final PopupImageComponent popup;

	public PopupClickListener(PopupImageComponent popup)
	{
		this.popup = popup;
	}

	@Override
	public final void onClick(View v)
	{
		// -1356 is the width marker for a popup forced square
		int width = (popup.forceSquare)?-1356:popup.popupWidth;
		String componentGroup = popup.componentGroup;
		// Without component_group the popup content is a plain TextView showing popup_text over
		// the popup_bg_image drawable.
		if (componentGroup==null)
		{
			PopupHelper overlayManager = popup.getOtmlActivity().getOverlayManager();
			View anchor = popup.getView();
			String popupText = popup.popupText;
			String popupBgImage = popup.popupBgImage;
			Float autoclose = popup.autoclose;
			Context context = anchor.getContext();
			TextView textView = new TextView(context);
			textView.setBackgroundDrawable(DrawableFactory.instance.createDrawable(popupBgImage, null));
			textView.setText(popupText);
			overlayManager.showPopup(anchor,textView,width,autoclose);
		}
		else
		{
			// Otherwise the named component is initialized with the popup's resolver and no data
			// source, then inflated in NORMAL mode, both on every click, and shown as the popup
			// content.
			OtmlComponent3 findComponent = NavigationManager.findComponent(componentGroup);
			findComponent.init(popup.getInflater(), null);
			View view = findComponent.inflate(OtmlInflater.Mode.NORMAL,null, null, popup);
			popup.getOtmlActivity().getOverlayManager().showPopup(popup.getView(), view,width,popup.autoclose);
		}
	}

}
