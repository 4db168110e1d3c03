/*
 * Holds the named ActionParameter entries of an action, keyed by parameter name, built from the
 * param child elements of an XML element or from a Bundle, and converted back into a Bundle. A
 * later parameter with the same name replaces an earlier one. accept passes one
 * DynamicResolvedData to every parameter, and clone copies each parameter into a new map.
 */
package com.lorrinor.otml.core;

import android.os.Bundle;
import android.os.Parcelable;

import app.action2.ActionParameter;

import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.util.BundleConvertible;

import markup.ElementNode;
import markup.NodeType;
import markup.Node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OtmlParameters implements BundleConvertible, Iterable<ActionParameter>, Serializable {
    /**
     * Shared instance with no parameters, backed by an insertion-ordered map.
     */
    public static final OtmlParameters EMPTY = new OtmlParameters();
    private static final long serialVersionUID = 1;
    /**
     * Insertion-ordered only for the no-argument constructor. The XML, Bundle and clone paths use
     * a HashMap, so the order seen by iterator, toBundle and toString is unspecified for them.
     */
    private Map<String, ActionParameter> parameters;

    public OtmlParameters() {
        this.parameters = new LinkedHashMap();
    }

    public OtmlParameters(ElementNode elementNode) {
        this.parameters = new HashMap();
        for (Node node = (Node) elementNode.firstChild; node != null; node = (Node) node.nextSibling) {
            if (((NodeType) node.type) == NodeType.ELEMENT) {
                ElementNode childElement = (ElementNode) node;
                if ("param".equals(childElement.name)) {
                    ActionParameter actionParameter = new ActionParameter(childElement);
                    this.parameters.put(actionParameter.name, actionParameter);
                }
            }
        }
    }

    /**
     * Reads the array that toBundle writes under BUNDLE_KEY_PARAMETERS. If the key is missing, the
     * array is null and the length read throws.
     */
    public OtmlParameters(Bundle bundle) {
        Parcelable[] parcelableArray = bundle.getParcelableArray("BUNDLE_KEY_PARAMETERS");
        this.parameters = new HashMap(parcelableArray.length);
        for (int i = 0; i < parcelableArray.length; i++) {
            ActionParameter actionParameter = new ActionParameter((Bundle) parcelableArray[i]);
            this.parameters.put(actionParameter.name, actionParameter);
        }
    }

    /**
     * Leaves parameters null. clone uses it and assigns the map right after; any other caller must
     * set the map before iterating, sizing or bundling.
     */
    public OtmlParameters(int i) {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        OtmlParameters otmlParameters = (OtmlParameters) obj;
        Map map = this.parameters;
        if (map == null) {
            if (otmlParameters.parameters != null) {
                return false;
            }
            return true;
        } else if (map.equals(otmlParameters.parameters)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attaches the same DynamicResolvedData to every parameter, in map iteration order.
     */
    public final void accept(DynamicResolvedData dynamicResolvedData) {
        for (ActionParameter actionParameter : this.parameters.values()) {
            actionParameter.attachComponent(dynamicResolvedData);
        }
    }

    @Override
    public final int hashCode() {
        Map map = this.parameters;
        return 31 + (map == null ? 0 : map.hashCode());
    }

    @Override
    public final Iterator<ActionParameter> iterator() {
        return this.parameters.values().iterator();
    }

    @Override
    public final OtmlParameters clone() {
        OtmlParameters otmlParameters = new OtmlParameters(0);
        otmlParameters.parameters = new HashMap(this.parameters.size());
        for (ActionParameter actionParameter : this.parameters.values()) {
            ActionParameter clone = actionParameter.clone();
            otmlParameters.parameters.put(clone.name, clone);
        }
        return otmlParameters;
    }

    public final int size() {
        return this.parameters.size();
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        Bundle[] bundles = new Bundle[this.parameters.size()];
        Iterator it = this.parameters.values().iterator();
        int i = 0;
        while (it.hasNext()) {
            bundles[i] = ((ActionParameter) it.next()).toBundle();
            i++;
        }
        bundle.putParcelableArray("BUNDLE_KEY_PARAMETERS", bundles);
        return bundle;
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer("");
        for (Map.Entry<String, ActionParameter> entry : this.parameters.entrySet()) {
            StringBuilder stringBuilder = new StringBuilder("\t");
            stringBuilder.append(((ActionParameter) entry.getValue()).toString());
            stringBuilder.append("\n");
            stringBuffer.append(stringBuilder.toString());
        }
        return stringBuffer.toString();
    }
}
