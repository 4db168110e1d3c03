/*
 * Server action behind the lazy load of CollapsableComponent. createRequest builds a form-encoded
 * POST to the component's target. onSuccess passes the JSON to handleJsonResponse, which inflates
 * the first screen of the returned XML page into slot 1 of the component and sets loaded. onError
 * puts the original child back in that slot and registers this task as the child's post-inflate
 * callback. There, accept makes a click on the child start a new load through
 * ProceedClickListener.
 */
package com.lorrinor.otml.component;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpPostRequest;
import app.map.Screen;
import app.map.XmlPage;
import app.netaction.JsonServerAction;
import app.network.HttpRequest2;
import com.lorrinor.otml.NavigationManager;

public final class PostRequestTask extends JsonServerAction implements ComponentCallback {

    public final CollapsableComponent component;

    public PostRequestTask(CollapsableComponent component) {
        super(component.getOtmlActivity());
        this.component = component;
    }

    @Override
    public final void accept(OtmlComponent3 child) {
        child.getView().setOnClickListener(new ProceedClickListener(this));
    }

    @Override
    public final HttpUriRequest createRequest(HttpRequest2 cacheKey) throws IOException {
        HttpPost post = new HttpPostRequest(component.target);
        List<NameValuePair> params = new ArrayList<>(5);
        // Each pair is sent only when both its name and its value are set. For par1Name "id" and
        // par1 "7", the body contains id=7; a pair with a null name or value is left out.
        if(component.par1Name != null && component.par1 != null) {
            params.add(new BasicNameValuePair(component.par1Name, component.par1));
        }
        if(component.par2Name != null && component.par2 != null) {
            params.add(new BasicNameValuePair(component.par2Name, component.par2));
        }
        if(component.par3Name != null && component.par3 != null) {
            params.add(new BasicNameValuePair(component.par3Name, component.par3));
        }
        if(component.par4Name != null && component.par4 != null) {
            params.add(new BasicNameValuePair(component.par4Name, component.par4));
        }
        if(component.par5Name != null && component.par5 != null) {
            params.add(new BasicNameValuePair(component.par5Name, component.par5));
        }
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        EntityUtils.toString(entity);
        post.setEntity(entity);
        return post;
    }

    @Override
    public final HttpRequest2 createCacheKey() {
        // No cache key is supplied for this request.
        return null;
    }

    @Override
    public final void onError(Exception ex) {
        // Expects slot 1 to hold the placeholder added by onStateChanged, and originalChild to
        // have been saved by getComponentView.
        component.originalChild.setOnPostInflateListener(this);
        component.components.remove(1);
        component.components.add(component.originalChild);
        ((InlineCollapsableContainer.OtmlInlineCollapsableContainerImpl)component.getView()).init(false);
    }

    @Override
    public final void onSuccess(JSONObject response, Object key) throws JSONException {
        handleJsonResponse(response);
    }

    @Override
    public final void handleJsonResponse(JSONObject response) throws JSONException {
        String xml = response.getString("xml");

        XmlPage page = new XmlPage(xml);
        // Only the first screen in the map's iteration order is used; if there are no screens,
        // nothing changes and loaded stays false.
        Iterator iterator = page.elements.screens.values().iterator();
        if(iterator.hasNext()) {
            Screen screen = (Screen)iterator.next();

            // The screen's data sources are pushed onto the NavigationManager before its component
            // is initialised.
            if(screen.dataSources != null) {
                NavigationManager.instance.pushEntry(screen.dataSources);
            }

            OtmlComponent co = screen.navigation;
            co.init(component.getInflater(), null);

            for(int i = 1; i < component.components.size(); ++i) {
                component.components.remove(i);
            }
            ((List) component.components).add(co);

            ((InlineCollapsableContainer.OtmlInlineCollapsableContainerImpl)component.getView()).init(false);

            // Set last, so an exception earlier in this method, such as a missing "xml" key,
            // leaves loaded false.
            component.loaded = true;
        }

    }
}
