/*
 * Shows a QR code for its text in an image view, with a centred progress bar. The text comes from
 * the "text" attribute or bundle argument. Applying parameters posts a DeferredTask that starts
 * the QR work for this component and its image view. Triggers starting with "save_qr_" start a
 * BitmapSaveTask only while locked is false, and "saved_qr_path" exposes the saved file's absolute
 * path.
 */
package com.lorrinor.otml.component;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrinor.mp.android.view.MPFrameLayout;
import com.lorrinor.otml.OtmlParameterResolver;

import text.StringUtils;

import java.io.File;

/**
 * qrCode component
 *
 */
public final class QrCodeComponent extends OtmlComponent3 {
  public String text = "";

  public File savedQrFile;
  public ImageView imageView;
  public ProgressBar progressBar;
  public Bitmap qrBitmap;
  public boolean locked = true; // saving is only possible while not locked

  @Override
  public void handleMapAttribute_(final String key, final String value) {
    if ("text".equals(key)) {
      text = value;
    }
  }

  @Override
  public void handleParameters__(final OtmlParameterResolver inflater,
      final Bundle dictionary) {
    final String k = "text";
    if (null != dictionary.getString(k)) {
      text = dictionary.getString(k);
      setOtmlParametersChanged();
    }
  }

  @Override
  public void executeTrigger_(final OtmlParameterResolver inflater, final String triggerName) {
    if (!locked && triggerName.startsWith("save_qr_")) {
      // substringFrom(8, ...) strips the 8-character "save_qr_" prefix, so "save_qr_gallery"
      // passes "gallery".
      new BitmapSaveTask(this, getOtmlActivity(), StringUtils.substringFrom(8, triggerName)).start();
    }
  }
  
  @Override
  public String getParametrizationValue(final String key) {
    if (key.equals("saved_qr_path")) {
      // Returns an empty string while savedQrFile is null.
      return savedQrFile != null ? savedQrFile.getAbsolutePath() : "";
    } else {
      return super.getParametrizationValue(key);
    }
  } 

  @Override
  public View getComponentView(final OtmlParameterResolver inflater,
      final ViewGroup parentViewGroup) {
    final MPFrameLayout frameLayout = new MPFrameLayout(getOtmlActivity());
    progressBar = new ProgressBar(getOtmlActivity());
    progressBar.setIndeterminate(true);
    final FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    parameters.gravity = Gravity.CENTER;
    progressBar.setLayoutParams(parameters);
    // Starts invisible. It is added before the image view, so the image view is drawn above it in
    // the frame.
    progressBar.setVisibility(View.INVISIBLE);
    frameLayout.addView(progressBar);
    imageView = new ImageView(getOtmlActivity());
    frameLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    return frameLayout;
  }

  @Override
  public void setCustomParametersToView(final View v) {
    // Posted instead of run inline, so the QR task starts later from the UI thread's message
    // queue.
    imageView.post(new DeferredTask(this, imageView));
  }
}
