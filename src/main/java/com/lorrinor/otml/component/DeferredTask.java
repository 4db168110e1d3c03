/*
 * A Runnable whose behaviour is chosen by its constructor. Mode 1 hands the payload to a Consumer.
 * Mode 0, from the QR code constructor, starts a QrCodeTask built from this task, which carries
 * the component and its image view.
 */
package com.lorrinor.otml.component;

import android.widget.ImageView;

import java.util.function.Consumer;

/**
 * Task to be posted to the UI thread
 *
 */
public final class DeferredTask implements Runnable {
  public final Object target;
  public final Object payload;
  public final int mode;
  
  /**
   * Creates a result callback task
   */
  public DeferredTask(final Consumer<Object> target, final Object payload) {
    mode = 1;
    this.target = target;
    this.payload = payload;
  }

  public DeferredTask(final QrCodeComponent qrCode, final ImageView imageView) {
    mode = 0;
    payload = qrCode;
    target = imageView;
  }
  
  @Override
  public void run() {
    switch(mode) {
      case 1:
        ((Consumer<Object>) target).accept(payload);
        break;
      case 0:
      default:
        // Every mode other than 1 takes the QR code path.
        new QrCodeTask(this).start();
    }
  }
}
