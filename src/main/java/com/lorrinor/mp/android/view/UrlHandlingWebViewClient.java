/*
 * Wraps another WebViewClient so an MPWebView can take over link navigation and page completion,
 * while every other callback goes straight to the wrapped client. shouldOverrideUrlLoading opens
 * tel:, market: and mailto: links through system intents, the latter two only when the MPWebView's
 * flags allow, and loads http and https links in the same view. Other links, and any intent launch
 * that throws, fall back to the delegate. equals, hashCode and toString also answer as the
 * delegate does.
 */
package com.lorrinor.mp.android.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * URL控制的Web视图客户代理
 */
public final class UrlHandlingWebViewClient extends WebViewClient {
    /**
     * The view this client acts for; supplies the context for starting intents and the flags that
     * enable market: and mailto: handling.
     */
    public final MPWebView webView;
    /**
     * Receives every callback not handled here; it must be non-null, since each method
     * dereferences it.
     */
    public final WebViewClient delegate;

    public UrlHandlingWebViewClient(final MPWebView webView, final WebViewClient webViewClient) {
        this.webView = webView;
        this.delegate = webViewClient;
    }

    @Override
    public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final boolean equals(final Object obj) {
        return delegate.equals(obj);
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public final void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public final void onLoadResource(final WebView view, final String url) {
        delegate.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        // Relayout is requested and the MPWebView's own finish handling runs before the delegate
        // sees the event.
        webView.requestLayout();
        webView.onPageFinished();
        delegate.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public final void onReceivedLoginRequest(final WebView view, final String realm, final String account, final String args) {
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public final void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    @Deprecated
    public final void onTooManyRedirects(final WebView view, final Message dontResend, final Message resend) {
        delegate.onTooManyRedirects(view, dontResend, resend);
    }

    @Override
    public final void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is needed.
        if (url.startsWith("tel:")) {
            // If no activity can take the intent, the exception is swallowed and control falls
            // through to the delegate call at the end.
            try {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                webView.getContext().startActivity(intent);
                return true;
            } catch (final Exception ignored) {
            }
        } else if (MPWebView.readHandleGooglePlayUrls(webView) && url.startsWith("market:")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
                return true;
            } catch (final Exception ignored) {
            }
        } else if (MPWebView.readHandleMailtoUrls(webView) && url.startsWith("mailto:")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("message/rfc822");
                intent.setData(Uri.parse(url));
                // NEW_TASK lets the view's context start the activity even when that context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webView.getContext().startActivity(intent);
                return true;
            } catch (final Exception ignored) {
            }
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // Web links are always loaded in this same view and reported as handled, so the
            // delegate is never asked about them.
            view.loadUrl(url);
            return true;
        }
        // Reached for any other scheme, for market: or mailto: links whose flag is off, and when
        // an intent launch failed.
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
