/*
 * Image component that shows an ImageView whose drawable DrawableFactory builds from the normal,
 * pressed and disabled image names. The names come from markup attributes, each accepted under two
 * aliases, or from the setters, which also flag the parameters as changed. A ClickListener is
 * attached after actions are processed.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrinor.otml.OtmlParameterResolver;

import drawable.DrawableFactory;

public final class ImageComponent extends LottieComponent {

   public String normalImage;
   public String pressedImage;
   public String disabledImage;

   @Override
   public final View getComponentView(OtmlParameterResolver requestParameters, ViewGroup parent) {
      // A bare ImageView; its drawable is applied later in setCustomParametersToView.
      return new ImageView(getOtmlActivity());
   }

   @Override
   public final void setCustomParametersToView(View view) {
      DrawableFactory f = DrawableFactory.instance;
      Drawable img = f.createDrawable(normalImage, pressedImage, null, null, disabledImage);
      ((ImageView) view).setImageDrawable(img);
   }

   @Override
   public final ImageComponent clone() {
      // The copy constructor copies the base state; the image names are copied here.
      ImageComponent result = new ImageComponent(this);
      result.normalImage = normalImage;
      result.pressedImage = pressedImage;
      result.disabledImage = disabledImage;
      return result;
   }

   public ImageComponent(LottieComponent source) {
      super(source);
   }

   public ImageComponent() {
      // nothing
   }

   // #########################################################################
   // Concrete methods
   // #########################################################################

   @Override
   public final void onProcessActions(OtmlParameterResolver requestParameters) {
      super.onProcessActions(requestParameters);
      View view = getView();
      // Runs after the superclass's action processing and replaces any click listener already on
      // the view.
      view.setOnClickListener(new ClickListener(this));
   }

   @Override
   public final void setImagePressedName(String name) {
      pressedImage = name;
      setOtmlParametersChanged();
   }

   @Override
   public final void setImageDisabledName(String name) {
      disabledImage = name;
      setOtmlParametersChanged();
   }

   // -------------------------------------------------------------------------
   // From OtmlComponent
   // -------------------------------------------------------------------------

   @Override
   public final void handleMapAttribute__(String name, String value) {
      // Unmatched names are ignored, not passed to any further handler; bg_pressed and bg_disabled
      // go to the inherited background setters.
      if ("img_normal".equals(name) || "content_image_n".equals(name)) {
         normalImage = value;
      } else if ("img_pressed".equals(name) || "content_image_p".equals(name)) {
         pressedImage = value;
      } else if ("img_disabled".equals(name) || "content_image_d".equals(name)) {
         disabledImage = value;
      } else if ("bg_pressed".equals(name)) {
         setBgImagePressed(value);
      } else if ("bg_disabled".equals(name)) {
         setBgImageDisabled(value);
      }
   }

}
