package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlInflater.Mode;
import com.lorrinor.otml.OtmlParameterResolver;

public class InlineCollapsableContainer extends OtmlComponent2 {

    /**
     * Stays true until the first setCustomParametersToView call initialises the view.
     */
    public boolean needsInit;

    public InlineCollapsableContainer() {
        needsInit = true;
    }

    public InlineCollapsableContainer(OtmlComponent2 source) {
        // This constructor leaves needsInit false. clone and copyComponent set it to true
        // themselves.
        super(source);
    }

    @Override
    public final OtmlComponent3 clone() {
        InlineCollapsableContainer clone = new InlineCollapsableContainer(this);
        clone.needsInit = true;
        return clone;
    }

    @Override
    public final OtmlComponent2 copyComponent() {
        InlineCollapsableContainer clone = new InlineCollapsableContainer(this);
        clone.needsInit = true;
        return clone;
    }

    @Override
    public View getComponentView(OtmlParameterResolver parameterResolver, ViewGroup resultContainer) {
        // Exactly one or two children are required. Any other count throws IllegalStateException.
        if (getComponents().size() == 1 || getComponents().size() == 2) {
            return new OtmlInlineCollapsableContainer.OtmlInlineCollapsableContainerImpl(this);
        } else {
            throw new IllegalStateException("OtmlInlineCollapsableContainer must have one or two children nodes - " + toShortString());
        }
    }

    @Override
    public final void onInflateComponent_(Mode inflateMode, ViewGroup strategyResultContainer) {
    }

    @Override
    public final void postInflate_() {
    }

    @Override
    public final void preInflate_() {
    }

    @Override
    public final void setCustomParametersToView(View v) {
        // Runs at most once per instance. getView must be the Impl created by getComponentView.
        if (this.needsInit) {
            this.needsInit = false;
            ((OtmlInlineCollapsableContainer.OtmlInlineCollapsableContainerImpl) getView()).init();
        }
    }
}
