/*
 * Collapsible container that loads its body from the server the first time it is expanded. When
 * its view is built, it detaches the second child and keeps it as originalChild. On expansion it
 * puts a LoadingComponent placeholder in that slot and starts a PostRequestTask on an ActionTask.
 * That task posts to target with the configured parameter pairs and, on success, puts the returned
 * screen's component in the slot and sets loaded. Index 1 of components is that slot throughout.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;
import com.lorrinor.otml.component.view.ToggleCallback;
import com.lorrinor.otml.task.ActionTask;

public final class CollapsableComponent extends InlineCollapsableContainer implements ToggleCallback {

    /**
     * URL the PostRequestTask posts to; par1 to par5 with par1Name to par5Name give up to five
     * form fields, each sent only when both its name and its value are non-null.
     */
    public String target;
    public String par1;
    public String par2;
    public String par3;
    public String par4;
    public String par5;
    public String par1Name;
    public String par2Name;
    public String par3Name;
    public String par4Name;
    public String par5Name;
    public LoadingComponent placeholder;
    public OtmlComponent3 originalChild;
    /**
     * Set by PostRequestTask after a successful response; while it is true, expanding again keeps
     * the loaded content and posts nothing.
     */
    public boolean loaded;

    @Override
    public final void onStateChanged(boolean flag) {
        if(flag && !loaded) {
            // Clears the slot, whatever it holds, so the placeholder lands at index 1 behind the
            // first child.
            if(components.size() > 1) {
                components.remove(1);
            }

            components.add(getLoadingPlaceholder());
            ((InlineCollapsableContainer.OtmlInlineCollapsableContainerImpl)getView()).init(false);
            PostRequestTask task = new PostRequestTask(this);
            ActionTask ayncTask = new ActionTask(task);
            ayncTask.start();
        }
    }

    private OtmlComponent3 getLoadingPlaceholder() {
        // Created once and reused; the container background is set to opaque white at the same
        // moment.
        if(placeholder == null) {
            setBgColor(new ColorDrawable(0xffffffff));
            LoadingComponent wc = new LoadingComponent();
            wc.handleMapAttribute("width", "fill");
            wc.handleMapAttribute("height", "wrap");
            placeholder = wc;
            wc.init(getInflater(), null);
        }
        return placeholder;
    }

    @Override
    public final View getComponentView(OtmlParameterResolver ml, ViewGroup parent) {
        // Runs once: the original child is set aside so the collapsed view starts with only the
        // first child, and PostRequestTask.onError can put it back later.
        if(components.size() >= 2 && originalChild == null) {
            originalChild = components.get(1);
            components.remove(1);
        }
        CollapsableContainerAbstract impl = (InlineCollapsableContainer.OtmlInlineCollapsableContainerImpl)super.getComponentView(ml, parent);
        impl.addListener(this);
        return impl;
    }

    @Override
    public final void handleMapAttribute____(String name, String value) {
        if("target".equals(name)) {
            this.target = value;
        } else if("par1".equals(name)) {
            this.par1 = value;
        } else if("par2".equals(name)) {
            this.par2 = value;
        } else if("par3".equals(name)) {
            this.par3 = value;
        } else if("par4".equals(name)) {
            this.par4 = value;
        } else if("par5".equals(name)) {
            this.par5 = value;
        } else if("par1Name".equals(name)) {
            this.par1Name = value;
        } else if("par2Name".equals(name)) {
            this.par2Name = value;
        } else if("par3Name".equals(name)) {
            this.par3Name = value;
        } else if("par4Name".equals(name)) {
            this.par4Name = value;
        } else if("par5Name".equals(name)) {
            this.par5Name = value;
        } else if("pushDs".equals(name)) {
            Boolean.parseBoolean(value);
        }
    }
}
