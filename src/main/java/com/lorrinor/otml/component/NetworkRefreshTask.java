/*
 * Performs the network request of a RefreshableContainerComponent and applies the JSON answer to
 * that container. createRequest builds either a GET with a query string or a POST with a form
 * body, from the container's networkTarget, networkParams and currentParams. onSuccess passes the
 * JSON to handleJsonResponse, which either forwards popup and update answers through
 * sendPostAction or inflates new children from an "xml" page. onError shows the container's error
 * view instead. Both paths fire container triggers and record trace events, and both leave the
 * container's refreshing flag false.
 */
package com.lorrinor.otml.component;

import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.h0_2;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.net.HttpType;

import app.action2.OtmlAction;
import app.map.DataSources;
import app.map.Screen;
import app.map.XmlPage;
import app.http.AppConstants;
import app.http.HttpGetRequest;
import app.http.HttpPostRequest;
import app.netaction.JsonServerAction;
import app.network.HttpRequest2;
import app.trace.TraceEvent;
import text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkRefreshTask extends JsonServerAction {
    public final RefreshableContainerComponent container;
    /**
     * True when the refresh hid the old children instead of discarding them; this decides whether
     * ".update" and popup answers count as success.
     */
    public final boolean replaceContent;

    public NetworkRefreshTask(RefreshableContainerComponent refreshableContainerComponent, boolean replaceContent) {
        super(refreshableContainerComponent.getOtmlActivity());
        this.container = refreshableContainerComponent;
        this.replaceContent = replaceContent;
    }

    @Override
    public final HttpUriRequest createRequest(HttpRequest2 httpRequest2) throws UnsupportedEncodingException {
        int i = 0;
        // Only GET builds a query string; any other httpType, including null, falls through to
        // POST.
        if (this.container.httpType == HttpType.GET) {
            Uri.Builder buildUpon = Uri.parse(this.container.networkTarget).buildUpon();
            String[] paramNames = this.container.networkParams;
            int length = paramNames.length;
            while (i < length) {
                String paramName = paramNames[i];
                // Each name is sent with the value h0_2.x gives for it from currentParams and "",
                // in declaration order; e.g. networkParams {"a", "b"} append a and then b.
                buildUpon.appendQueryParameter(paramName, h0_2.x(paramName, "", this.container.currentParams));
                i++;
            }
            return new HttpGetRequest(buildUpon.build().toString());
        }
        HttpPost postRequest = new HttpPostRequest(this.container.networkTarget);
        List<BasicNameValuePair> arrayList = new ArrayList<>(this.container.networkParams.length);
        String[] postParamNames = this.container.networkParams;
        int postLength = postParamNames.length;
        while (i < postLength) {
            String paramName = postParamNames[i];
            arrayList.add(new BasicNameValuePair(paramName, h0_2.x(paramName, "", this.container.currentParams)));
            i++;
        }
        // The same pairs, in the same order, become a UTF-8 url-encoded form body;
        // UnsupportedEncodingException from the entity goes to the caller.
        postRequest.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
        return postRequest;
    }

    @Override
    public final HttpRequest2 createCacheKey() {
        return null;
    }

    @Override
    public final void onError(Exception exception) {
        // With refreshing false, a refresh started by the trigger below does not try to cancel
        // this task first.
        this.container.refreshing = false;
        ((RefreshableContainerComponent.DynamicLinearContainerView) this.container.getView()).showErrorView();
        this.container.executeTrigger(this.container.getInflater(), "on_network_ko_response");
        // The event is labelled "post" whatever httpType is, and carries the trace url of
        // networkTarget and the container's real id.
        TraceEvent traceEvent = OtmlApplication.getActionTracer().createEvent(AppConstants.toTraceUrl(this.container.networkTarget), this.container.getRealId(), "on_network_ko_response", "post", null);
        OtmlApplication.getTraceManager().record(traceEvent);
    }

    @Override
    public final void onSuccess(JSONObject result, Object extra) throws JSONException {
        handleJsonResponse(result);
    }

    @Override
    public final void handleJsonResponse(JSONObject jSONObject) throws JSONException {
        Screen screen = null;
        try {
            // getString throws JSONException when "target" is absent; the finally block still
            // clears refreshing and the exception reaches the caller.
            String target = jSONObject.getString("target");
            if (StringUtils.isNotEmpty(target) && target.startsWith(".popup")) {
                JSONObject optJSONObject = jSONObject.optJSONObject("params");
                if (optJSONObject != null) {
                    // A popup whose params carry content_id "content_update_popup" counts as
                    // success whatever replaceContent is. The progress view is removed, the
                    // parameters are pushed back to the view and the answer is forwarded.
                    if (StringUtils.areEqual("content_update_popup", optJSONObject.optString("content_id"))) {
                        ((RefreshableContainerComponent.DynamicLinearContainerView) this.container.getView()).removeProgress();
                        this.container.syncParametersToView();
                        JsonServerAction.sendPostAction(this.container.networkTarget, this.container.getOtmlActivity(), jSONObject);
                        return;
                    }
                }
            }
            // ".update" and every other ".popup" answer are forwarded as well. Only a refresh that
            // kept its old children treats them as success; otherwise the error view is shown
            // before forwarding.
            if (StringUtils.isNotEmpty(target) && (target.equals(".update") || target.startsWith(".popup"))) {
                if (this.replaceContent) {
                    ((RefreshableContainerComponent.DynamicLinearContainerView) this.container.getView()).removeProgress();
                    this.container.syncParametersToView();
                } else {
                    onError(null);
                }
                JsonServerAction.sendPostAction(this.container.networkTarget, this.container.getOtmlActivity(), jSONObject);
                return;
            }
            // From here the answer must carry a page in "xml"; without one it is handled the same
            // way as a network failure.
            String optString = jSONObject.optString("xml");
            if (TextUtils.isEmpty(optString)) {
                onError(null);
                return;
            }
            String dataSourcesJson = jSONObject.optString("datasources");
            // A non-empty "datasources" string replaces the container's sources before the
            // screen's own sources are merged in.
            if (StringUtils.isNotEmpty(dataSourcesJson)) {
                this.container.dataSources = new DataSources(dataSourcesJson);
            }
            // only the first screen of the received page is used
            Iterator<Screen> it = new XmlPage(optString).elements.screens.values().iterator();
            if (it.hasNext()) {
                screen = it.next();
                if (this.container.dataSources != null) {
                    // putAll lets the screen's entries win, so when both hold the same key the
                    // screen's source is kept.
                    this.container.dataSources.dataSources.putAll(screen.dataSources.dataSources);
                } else {
                    this.container.dataSources = screen.dataSources;
                }
            }
            // These actions run after the data sources are updated and before
            // "on_network_ok_response" fires; a null list from parseAll means there are none.
            List<OtmlAction> parseAll = OtmlAction.parseAll(jSONObject.optString("pre_execute_actions"));
            if (parseAll != null) {
                for (OtmlAction action : parseAll) {
                    action.runWithComponent(this.container.getInflater(), null);
                }
            }
            this.container.executeTrigger(this.container.getInflater(), "on_network_ok_response");
            // Stays empty when there is no screen or its navigation is not a ContainerComponent2,
            // and an empty list is then passed on.
            List<OtmlComponent3> list = new ArrayList<>();
            if (screen != null) {
                screen.navigation.init(this.container.getInflater(), null);
                OtmlComponent otmlComponent = screen.navigation;
                if (otmlComponent instanceof ContainerComponent2) {
                    list = ((ContainerComponent2) otmlComponent).getComponents();
                }
            }
            // getClass throws NullPointerException when contentStrategy is null, that is, when
            // content_handling_strategy was not "replace", before anything is passed on.
            this.container.contentStrategy.getClass();
            androidx.lifecycle.d0_2.f(this.container, list);
            this.container.executeTrigger(this.container.getInflater(), "did_network_ok_response");
            TraceEvent traceEvent = OtmlApplication.getActionTracer().createEvent(AppConstants.toTraceUrl(this.container.networkTarget), this.container.getRealId(), "did_network_ok_response", "post", null);
            OtmlApplication.getTraceManager().record(traceEvent);
        } finally {
            // Runs on every exit, including the early returns and thrown exceptions, so a handled
            // response never leaves refreshing true.
            this.container.refreshing = false;
        }
    }
}
