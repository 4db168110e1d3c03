/*
 * Runs a map component's network call and applies the reply to that component. createRequest
 * builds either a GET with query parameters or a form-encoded POST, using the component's
 * networkParams names and reading each value from its parameterBundle. On a reply,
 * handleJsonResponse either hands ".update" and ".popup" targets to sendPostAction, or replaces
 * the component's data sources, fires "on_network_ok_response" and records a trace event. onError
 * fires "on_network_ko_response" and traces it. Every outcome hides the map's progress bar and
 * clears the component's refreshing flag.
 */
package com.lorrinor.otml.component;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.DimensionUtils;

import app.http.HttpGetRequest;
import app.http.HttpPostRequest;
import app.http.AppConstants;
import app.map.DataSources;
import app.netaction.JsonServerAction;
import app.network.HttpRequest2;
import app.trace.TraceEvent;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.net.HttpType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkRequestCallback extends JsonServerAction {

	public final MapComponent component;

	/**
	 * The action is bound to the component's activity, so the component must not be null.
	 */
	public NetworkRequestCallback(final MapComponent component) {
		super(component.getOtmlActivity());
		this.component = component;
	}

	@Override
	public void onError(final Exception e) {
		final MapComponent component = this.component;
		component.mapView.setProgressbarVisible(false);
		component.refreshing = false;
		component.manageTrigger("on_network_ko_response");

		// Record a trace event
		final TraceEvent event = OtmlApplication.getActionTracer().createEvent(AppConstants.toTraceUrl(component.networkTarget),
				component.getRealId(), "on_network_ko_response",
				"post", null);
		OtmlApplication.getTraceManager().addEvent(event);
	}

	@Override
	public void onSuccess(final JSONObject networkParserArray, final Object networkParserScalar) throws JSONException {
		// Only the JSON object is used; the scalar argument is ignored.
		handleJsonResponse(networkParserArray);
	}

	@Override
	public void handleJsonResponse(final JSONObject jobject) throws JSONException {

		// Process the server response
		final String resetJpathResult = jobject.getString("target");
		// getString above throws JSONException when the reply has no "target" key, and that
		// exception goes to the caller.
		final MapComponent component = this.component;
		// Targets ".update", or any target starting with ".popup" such as ".popup_info", are
		// delegated here. This path skips the data-source update, the ok trigger and the trace
		// event.
		if(resetJpathResult!=null && (resetJpathResult.equals(".update") || resetJpathResult.startsWith(".popup"))) {
			sendPostAction(component.networkTarget, component.getOtmlActivity(), jobject);
			component.mapView.setProgressbarVisible(false);
			component.refreshing = false;
			return;
		}

		// optString gives an empty string when the key is missing, so the current data sources are
		// kept unless the reply carries a non-empty value.
		final String dataSourcesEncoded = jobject.optString("datasources");
		if(!TextUtils.isEmpty(dataSourcesEncoded)) {
			component.dataSource = new DataSources(dataSourcesEncoded);
		}

		// The ok trigger fires only after the data sources have been replaced.
		component.manageTrigger("on_network_ok_response");
		component.mapView.setProgressbarVisible(false);
		component.refreshing = false;

		// Record a trace event
		final TraceEvent event = OtmlApplication.getActionTracer().createEvent(AppConstants.toTraceUrl(component.networkTarget),
				component.getRealId(), "on_network_ok_response",
				"post", null);
		OtmlApplication.getTraceManager().addEvent(event);
	}

	@Override
	public HttpRequest2 createCacheKey() {
		return null;
	}

	@Override
	public HttpUriRequest createRequest(final HttpRequest2 configuration) {

		// Extract the POST data / GET query
		final MapComponent component = this.component;
		// Any httpType other than GET, null included, falls through to the POST branch.
		final HttpType httpType = component.httpType;
		final Bundle parameterBundle = component.parameterBundle;
		if(httpType==HttpType.GET) {

			// Compose a query string from the collected parameters
			final Uri.Builder builder = Uri.parse(component.networkTarget).buildUpon();
			final String[] networkParamsBeans = component.networkParams;
			for(final String paramName : networkParamsBeans) {
				// Parameters missing from the bundle are sent as empty strings. For example,
				// networkParams {"q","page"} with only q="x" in the bundle gives "?q=x&page=".
				builder.appendQueryParameter(paramName, DimensionUtils.getBundleString(paramName, "", parameterBundle));
			}

			// Compose the GET request
			return new HttpGetRequest(builder.build().toString());
		}

		// Compose a list of POST variables from the collected parameters
		final HttpPost httpPost = new HttpPostRequest(component.networkTarget);

		final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>(component.networkParams.length);
		final String[] networkParamsBeans = component.networkParams;
		for(final String paramName : networkParamsBeans) {
			final String paramValue = DimensionUtils.getBundleString(paramName, "", parameterBundle);
			nameValuePairs.add(new BasicNameValuePair(paramName, paramValue));
		}
		try {
			// If the encoding is rejected, the stack trace is printed and the method returns null.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			return httpPost;
		} catch(final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

}
