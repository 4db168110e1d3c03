/*
 * Wraps every WebViewClient it is given in a UrlHandlingWebViewClient that also holds this view,
 * and init installs a default client so a wrapper is in place from construction. Two URL-handling
 * flags are kept here and exposed through both getters and static read methods, and onPageFinished
 * notifies each added PageLoadedListener in the order it was added.
 */
package com.lorrinor.mp.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class MPWebView extends WebView {
	public MPWebView(Context context) {
		super(context);
		this.init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MPWebView(Context context, AttributeSet attrs, int defStyle, boolean isPrivateBrowsing) {
		super(context, attrs, defStyle, isPrivateBrowsing);
		this.init();
	}

	private void init() {
		// Goes through the overridden setWebViewClient, so even this default client is wrapped.
		this.setWebViewClient(new WebViewClient());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MPWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public MPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public static boolean readHandleGooglePlayUrls(MPWebView view) {
		return view.handleGooglePlayUrls;
	}

	public static boolean readHandleMailtoUrls(MPWebView view) {
		return view.handleMailtoUrls;
	}

	public void setHtml(String s) {
		// Null input is ignored, and the null MIME type makes the WebView treat the data as
		// text/html.
		if(s != null)
			this.loadDataWithBaseURL(null, s, null, null, null);
	}

	/**
	 * Listeners are never removed here, and adding one from inside onComplete while onPageFinished
	 * iterates would throw ConcurrentModificationException.
	 */
	private List<PageLoadedListener> linteners = new ArrayList<PageLoadedListener>(3);

	public void addPageLoadedListener(PageLoadedListener listener) {
		linteners.add(listener);
	}

	public void onPageFinished() {
		for(PageLoadedListener listener : linteners) {
			listener.onComplete();
		}
	}

	private boolean handleGooglePlayUrls;

	public boolean isHandleGooglePlayUrls() {
		return handleGooglePlayUrls;
	}
	public void setHandleGooglePlayUrls(boolean handleGooglePlayUrls) {
		this.handleGooglePlayUrls = handleGooglePlayUrls;
	}
	public boolean isHandleMailtoUrls() {
		return handleMailtoUrls;
	}
	public void setHandleMailtoUrls(boolean handleMailtoUrls) {
		this.handleMailtoUrls = handleMailtoUrls;
	}
	private boolean handleMailtoUrls;

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(new UrlHandlingWebViewClient(this, client));
	}



}
