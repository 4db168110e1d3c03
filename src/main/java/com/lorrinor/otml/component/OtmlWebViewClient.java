/*
 * Web view client for a web component. When the mini loading indicator is enabled, it shows the
 * progress bar as a page starts, tinting it if the app defines a colour, and hides it on finish or
 * error. It fires "did_finish_load" after each page, and turns navigation to the otml-exiturl
 * pseudo host into a named component trigger.
 */
package com.lorrinor.otml.component;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import token.MobileTokenService;
import text.StringUtils;

import com.lorrinor.otml.OtmlApplication;

public final class OtmlWebViewClient extends WebViewClient {
  
  public final WebComponent owner;
  
  public OtmlWebViewClient(final WebComponent owner) {
    this.owner = owner;
  }

  @Override
  public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    if (owner.miniLoadingVisible) {
      owner.progressBar.setVisibility(View.VISIBLE);
      if (owner.progressBar != null && OtmlApplication.getApplication().getProgressBarColor() != null) {
        MobileTokenService.applyProgressBarColor(view.getContext(), owner.progressBar, OtmlApplication.getApplication().getProgressBarColor());
      }
    }
    if (url.startsWith("http://otml-exiturl/")) {
      // the trigger name is the part before any query parameters
      final String action = StringUtils.removePrefix(url, "http://otml-exiturl/");
      final String exitTrigger = StringUtils.splitOnChar(action, '?', false)[0];
      // prevent loading
      view.stopLoading();
      owner.executeTrigger(owner.getInflater(), exitTrigger);
    }
  }

  @Override
  public void onPageFinished(final WebView view, final String url) {
    if (owner.miniLoadingVisible) {
      owner.progressBar.setVisibility(View.GONE);
    }
    // Fired whether or not the loading indicator is enabled.
    owner.executeTrigger(owner.getInflater(), "did_finish_load");
  }
  
  @Override
  public void onReceivedSslError(final WebView view, final SslErrorHandler errorHandler, final SslError error) {
    // Every SSL error cancels the load; no certificate error is let through.
    errorHandler.cancel();
  }

  @Override
  public void onReceivedError(final WebView view, final int errorCode, final String description,
    final String failingUrl) {
    // Only the indicator is hidden; no trigger is fired for a load error.
    if (owner.miniLoadingVisible) {
      owner.progressBar.setVisibility(View.GONE);
    }
  }
}
