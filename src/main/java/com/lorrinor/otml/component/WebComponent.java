/*
 * Component that displays HTML either as styled text in a TextView or in a web view, loaded from
 * inline HTML or from a source URL. Parameter updates store the html_text and source values and
 * copies of the listed network parameters. They set needsReload when content changes and count how
 * many network parameters differ. Content loads when custom parameters are applied with auto_load
 * and a pending reload, or on a refresh trigger. For URLs, network parameters go into the query
 * string for GET or into a URL-encoded form body otherwise, and activity pause, resume and destroy
 * reach the web view when one exists.
 */
package com.lorrinor.otml.component;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrinor.mp.android.view.MPWebView;
import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.LayoutRes;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.net.HttpType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nightwhistler.htmlspanner.JellyBeanSpanFixTextView;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DefaultTagProvider;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.HtmlCleanerException;
import org.htmlcleaner.TagNode;

import text.StringUtils;
import androidx.activity.h0_2;
import androidx.room.n_2;
import y8.SpanStyleFactory;
import z8.BlockHandler;
import z8.BlockquoteHandler;
import z8.BoldHandler;
import z8.CenterHandler;
import z8.HeadingHandler;
import z8.ImageHandler;
import z8.ItalicHandler;
import z8.LinkHandler;
import z8.ListItemHandler;
import z8.MonospaceHandler;
import z8.PreHandler;
import z8.SizeHandler;
import z8.SubscriptHandler;
import z8.SuperscriptHandler;

public final class WebComponent extends OtmlComponent3 {

   /**
    * Set only in web mode; stays null in text-only mode so the lifecycle forwards do nothing.
    */
   public MPWebView webView;
   public ProgressBar progressBar;
   public boolean textOnly;
   public boolean hasOtmlJsBridge;
   public String sourceUrl;
   public String html;
   /**
    * Names of parameters copied into parameters and sent with URL requests; null means none.
    */
   public String[] networkParams;
   /**
    * Number of network parameters that differed in the most recent update; refresh_if_necessary
    * reloads only when it is above zero.
    */
   public int changedParamCount;
   public boolean autoLoad = true;
   /**
    * Set when html or source changes and cleared at the end of loadContent.
    */
   public boolean needsReload;
   public HttpType httpType = HttpType.GET;
   public boolean miniLoadingVisible = true;

   public WebComponent() {

   }

   @Override
   public final void setCustomParametersToView(View view) {
      // Both conditions are needed: with auto_load false, content loads only through a refresh
      // trigger.
      if (autoLoad && needsReload) {
         loadContent();
      }
   }

   @Override
   public final void handleParameters__(OtmlParameterResolver requestParameters, Bundle updateParameters) {
      String htmlStr = updateParameters.getString("html_text");
      // An absent or unchanged value leaves html and the reload flag untouched.
      if ((htmlStr != null) && (!htmlStr.equals(html))) {
         // With the JS bridge enabled, the two placeholders are replaced by the ACTION_FACTORY_JS
         // and ANDROID_SCRIPT_JS scripts before the HTML is stored.
         html = hasOtmlJsBridge ? htmlStr.replace("__OTML_JS_ACTION_FACTORY__", OtmlDefaultActivity.ACTION_FACTORY_JS)
               .replace("__OTML_JS_ACTION_BRIDGE__", OtmlDefaultActivity.ANDROID_SCRIPT_JS) : htmlStr;
         setOtmlParametersChanged();
         this.needsReload = true;
      }
      String sourceUrl = updateParameters.getString("source");
      if ((sourceUrl != null) && (!sourceUrl.equals(this.sourceUrl))) {
         this.sourceUrl = sourceUrl;
         setOtmlParametersChanged();
         this.needsReload = true;
      }
      // Network params
      int changedCnt = 0;
      if (networkParams != null) {
         for (String param : networkParams) {
            boolean changed = false;
            // A parameter counts as changed when h0_2.i holds for both bundles and the values
            // differ, or holds for exactly one. Example with params a and b: stored a=1, update
            // a=2, b in neither gives changedCnt 1.
            if (h0_2.i(parameters, param) && h0_2.i(updateParameters, param)) {
               changed = !parameters.getString(param).equals(updateParameters.get(param));
            } else if ((!h0_2.i(parameters, param) && h0_2.i(updateParameters, param)) || (h0_2.i(parameters, param) && !h0_2.i(updateParameters, param))) {
               changed = true;
            }
            if (changed) {
               changedCnt++;
            }
            // Values are written only when h0_2.i holds for the update; nothing is ever removed
            // from parameters.
            if (h0_2.i(updateParameters, param)) {
               parameters.putString(param, updateParameters.getString(param));
            }
         }
      }
      this.changedParamCount = changedCnt;
   }

   @Override
   public final void executeTrigger_(OtmlParameterResolver requestParameters, String action) {
      // refresh always reloads; refresh_if_necessary reloads only if the last update changed at
      // least one network parameter; other actions are ignored.
      if (action.equals("refresh") || (action.equals("refresh_if_necessary") && (changedParamCount > 0))) {
         loadContent();
      }
   }

   /**
    * Stored network parameter values, updated by handleParameters__ and read when building the
    * request.
    */
   public final Bundle parameters = new Bundle();

   public final void loadContent() {
      View view = getView();
      // Text mode requires the view from getComponentView to be a TextView; a null html leaves its
      // text unchanged.
      if (textOnly) {
         TextView textView = (TextView) view;
         if (html != null) {
            CleanerProperties cacheHolder = new CleanerProperties();
            // Script, style and title elements are dropped before rendering so their contents do
            // not show up as text.
            cacheHolder.setPruneTags("script,style,title");
            final HtmlCleaner parser = new HtmlCleaner(DefaultTagProvider.INSTANCE, cacheHolder);
            final n_2 renderer = createDefaultRenderer();
            TagNode rootNode = null;
            try {
               rootNode = parser.clean(new StringReader(html));
            } catch (IOException e) {
               // A read failure from the StringReader is rethrown unchecked as
               // HtmlCleanerException.
               throw new HtmlCleanerException(e);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            renderer.d(ssb, rootNode);
            textView.setText(ssb);

         }
      } else {
         // With mini loading, the view is the progress wrapper, so the web view is found by the
         // tag set in getComponentView.
         WebView webView = (WebView) (miniLoadingVisible ? view.findViewWithTag("123WebView") : view);
         // Inline HTML takes priority over sourceUrl; with neither, nothing loads but needsReload
         // is still cleared.
         if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
         } else if (sourceUrl != null) {
            String url = sourceUrl;
            if (httpType == HttpType.GET) {
               // Append querystring parameters
               if (networkParams != null) {
                  Uri uri = Uri.parse(url);
                  Uri.Builder extUriBuilder = uri.buildUpon();
                  for (String param : networkParams) {
                     String paramValue = parameters.getString(param);
                     // Parameters without a stored value are left out of the query; e.g. names a
                     // and b with only a=1 stored turn url into url?a=1.
                     if (paramValue != null) {
                        extUriBuilder.appendQueryParameter(param, paramValue);
                     }
                  }
                  uri = extUriBuilder.build();
                  url = uri.toString();
               }
               webView.loadUrl(url);
            } else {
               try {
                  // Stays empty when there are no network parameters, so the POST has no body.
                  byte[] post = new byte[0];
                  if (networkParams != null) {
                     List<BasicNameValuePair> postParams = new ArrayList<>(networkParams
                           .length);
                     for (String param : networkParams) {
                        String paramValue = parameters.getString(param);
                        if (paramValue != null) {
                           postParams.add(new BasicNameValuePair(param,
                                 paramValue));
                        }
                     }
                     UrlEncodedFormEntity postString = new UrlEncodedFormEntity(postParams, "UTF-8");
                     InputStream inputStream = postString.getContent();
                     ByteArrayOutputStream boas = new ByteArrayOutputStream();
                     // Copies the encoded form content in 4 KB chunks until read returns -1.
                     byte[] buffer = new byte[4096];
                     int buflen = 0;
                     while (buflen != -1) {
                        buflen = inputStream.read(buffer);
                        if (buflen > 0) {
                           boas.write(buffer, 0, buflen);
                        }
                     }
                     post = boas.toByteArray();
                  }
                  // Posts to sourceUrl, not to a URL with query parameters.
                  webView.postUrl(sourceUrl, post);
               } catch (IOException e) {
               }
            }
         }
      }
      // Cleared on every path, including text mode and when nothing was loaded.
      needsReload = false;
   }

   @Override
   @SuppressLint("SetJavaScriptEnabled")
   public final View getComponentView(OtmlParameterResolver requestParameters, ViewGroup parent) {
      // Reset so a text-only view leaves no earlier web view for the lifecycle methods to touch.
      webView = null;
      if (textOnly) {
         JellyBeanSpanFixTextView view = new JellyBeanSpanFixTextView(requestParameters.activity);
         return view;
      } else {

         webView = new MPWebView(requestParameters.activity);
         webView.setHandleGooglePlayUrls(true);
         webView.setHandleMailtoUrls(true);
         ViewGroup inflPrView = null;
         if (miniLoadingVisible) {
            inflPrView = (ViewGroup) LayoutInflater.from(
                  getOtmlActivity()).inflate(LayoutRes.progress_bar_webview,
                  parent, false);
            // progressBar is assigned only when the mini loading layout is used.
            progressBar = (ProgressBar) inflPrView.findViewById(IdRes.progressbar);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Inserted at index 0, before the inflated layout's own children, and sized to fill
            // it.
            inflPrView.addView(webView, 0);
         }


         // loadContent relies on this tag to find the web view inside the progress wrapper.
         webView.setTag("123WebView");
         webView.setBackgroundColor(Color.TRANSPARENT);
         webView.setHorizontalScrollBarEnabled(false);
         webView.setVerticalScrollBarEnabled(false);
         webView.setWebViewClient(new OtmlWebViewClient(this));
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setDefaultTextEncodingName("UTF-8");
         // The chrome client is attached only in debug mode and only without the mini loading
         // wrapper.
         if (OtmlApplication.isDebugMode() && !miniLoadingVisible) {
            webView.setWebChromeClient(new OtmlWebChromeClient(this));
         }
         if (hasOtmlJsBridge) {
            // Exposes the activity to page scripts under the name OTML, only when the bridge
            // attribute is true.
            webView.addJavascriptInterface(getOtmlActivity(), "OTML");
         }
         // Returns the wrapper when mini loading is visible so the progress bar is part of the
         // component's view.
         return miniLoadingVisible ? inflPrView : webView;
      }

   }

   /**
    * Builds the renderer used in text mode; several tag names share one handler instance, such as
    * i, em, cite and dfn sharing one ItalicHandler.
    */
   protected static n_2 createDefaultRenderer() {
      n_2 result = new n_2();
      result.b = new HashMap<>();
      Typeface tf = Typeface.DEFAULT;
      result.c = new SpanStyleFactory();

      // tag handlers
      ItalicHandler italicHandler = new ItalicHandler();
      result.h("i", italicHandler);
      result.h("em", italicHandler);
      result.h("cite", italicHandler);
      result.h("dfn", italicHandler);

      BoldHandler boldHandler = new BoldHandler();
      result.h("b", boldHandler);
      result.h("strong", boldHandler);

      BlockquoteHandler blockquoteHandler = new BlockquoteHandler();
      result.h("blockquote", blockquoteHandler);
      result.h("ul", blockquoteHandler);
      result.h("ol", blockquoteHandler);

      BlockHandler lineBreaker = new BlockHandler(1);
      result.h("br", lineBreaker);

      BlockHandler divHandler = new BlockHandler(2);
      result.h("p", divHandler);
      result.h("div", divHandler);

      // Each heading level gets its own handler, with arguments from 1.5 for h1 down to 1.0 for h6
      // in steps of 0.1.
      result.h("h1", new HeadingHandler(1.5f));
      result.h("h2", new HeadingHandler(1.4f));
      result.h("h3", new HeadingHandler(1.3f));
      result.h("h4", new HeadingHandler(1.2f));
      result.h("h5", new HeadingHandler(1.1f));
      result.h("h6", new HeadingHandler(1.0f));

      result.h("tt", new MonospaceHandler());
      result.h("pre", new PreHandler());

      result.h("big", new SizeHandler(1.25f));
      result.h("small", new SizeHandler(0.8f));

      result.h("sub", new SubscriptHandler());
      result.h("sup", new SuperscriptHandler());

      result.h("center", new CenterHandler());
      result.h("li", new ListItemHandler());

      result.h("a", new LinkHandler());
      result.h("img", new ImageHandler());

      return result;
   }

   // #########################################################################
   // Concrete methods
   // #########################################################################

   @Override
   public final void onActivityDestroy_() {
      // Only a web view needs destroying; text mode has none.
      if (webView != null) webView.destroy();
   }

   @Override
   public final void onActivityPause() {
      super.onActivityPause();
      if (webView != null) webView.onPause();
   }

   @Override
   public final void onActivityResume() {
      super.onActivityResume();
      if (webView != null) webView.onResume();
   }

   // -------------------------------------------------------------------------
   // From OtmlComponent
   // -------------------------------------------------------------------------

   @Override
   public final void handleMapAttribute_(String name, String value) {
      if (name.equals("text_only")) {
         // Boolean attributes are true only for the exact, case-sensitive string true; any other
         // value, including TRUE, sets false.
         textOnly = value.equals("true");
      } else if (name.equals("has_otml_js_bridge")) {
         hasOtmlJsBridge = value.equals("true");
      } else if (name.equals("auto_load")) {
         autoLoad = value.equals("true");
      } else if (name.equals("network_params")) {
         // The value is split at semicolons into the parameter names.
         networkParams = StringUtils.split(-1, value, ";");
      } else if (name.equals("http_type")) {
         httpType = HttpType.fromValue(value);
      } else if (name.equals("mini_loading_visible")) {
         miniLoadingVisible = value.equals("true");
      }
   }

}
