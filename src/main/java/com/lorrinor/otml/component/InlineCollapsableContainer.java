/*
 * Component that shows its first child as a tap area and its optional second child as a tray that
 * collapses and expands beneath it. getComponentView accepts exactly one or two children and
 * builds the inner view, whose callbacks inflate the first child with the container's background
 * images and the second child with the tray background and optional padding. The inner view is set
 * up by setCustomParametersToView, once per instance, guarded by needsInit; clone and
 * copyComponent reset that flag so each copy sets up its own view.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlInflater.Mode;
import com.lorrinor.otml.OtmlParameterResolver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;
import com.lorrinor.otml.component.view.IcsLinearLayout;
import com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout;
import token.MobileTokenService;
import java.util.ArrayList;

public class InlineCollapsableContainer extends TexturedLinearComponent {

    /**
     * True until setCustomParametersToView has run init() once; every new instance and every copy
     * starts with true.
     */
    public boolean needsInit;

    /** Background image of the tray (the second child). */
    public String trayBgImage;

    public InlineCollapsableContainer() {
        needsInit = true;
    }

    @Override
    public void handleMapAttribute____(String name, String value) {
        // Only tray_bg_image is read here; any other attribute name is ignored.
        if ("tray_bg_image".equals(name)) {
            trayBgImage = value;
        }
    }

    public InlineCollapsableContainer(TexturedLinearComponent source) {
        super(source);
        // The tray image is copied only from another InlineCollapsableContainer; a plain
        // TexturedLinearComponent source leaves it null.
        if (source instanceof InlineCollapsableContainer) {
            trayBgImage = ((InlineCollapsableContainer) source).trayBgImage;
        }
    }

    @Override
    public final TexturedLinearComponent clone() {
        InlineCollapsableContainer clone = new InlineCollapsableContainer(this);
        clone.needsInit = true;
        return clone;
    }

    @Override
    public final ContainerComponent2 copyComponent() {
        InlineCollapsableContainer clone = new InlineCollapsableContainer(this);
        clone.needsInit = true;
        return clone;
    }

    @Override
    public View getComponentView(OtmlParameterResolver parameterResolver, ViewGroup resultContainer) {
        // A container with no children or with three or more fails here rather than when the tray
        // is built.
        if (getComponents().size() == 1 || getComponents().size() == 2) {
            return new InlineCollapsableContainer.OtmlInlineCollapsableContainerImpl(this);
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
        // The flag is cleared before init() runs, so a later call never runs init() again for this
        // instance; getView() must return the view built by getComponentView, or the cast fails.
        if (this.needsInit) {
            this.needsInit = false;
            ((InlineCollapsableContainer.OtmlInlineCollapsableContainerImpl) getView()).init();
        }
    }

    public class OtmlInlineCollapsableContainerImpl extends CollapsableContainerAbstract<InlineCollapsableContainer> {

    	public OtmlInlineCollapsableContainerImpl(InlineCollapsableContainer caller) {
    		super(caller);
    		// Fixed duration value passed to the base class for expand and collapse.
    		setDuration(200);
    	}
    	private int getDefaultLateralTrayMargin() {
    		return super.getLateralTrayMargin();
    	}
	
    	@Override
    	public View onCreateToggleAreaView(IcsLinearLayout parent) {
    		// The first child becomes the always-visible area and takes all five background states
    		// of the container, so it looks like the container itself.
    		OtmlComponent3 componentFirst = InlineCollapsableContainer.this.getComponents().get(0);
    		componentFirst.init(InlineCollapsableContainer.this.getInflater(), null);
    		componentFirst.setBgImageNormal(InlineCollapsableContainer.this.getBgImageNormal());
    		componentFirst.setBgImagePressed(InlineCollapsableContainer.this.getBgImagePressed());
    		componentFirst.setBgImageSelected(InlineCollapsableContainer.this.getBgImageSelected());
    		componentFirst.setBgImageSelectedPressed(InlineCollapsableContainer.this.getBgImageSelectedPressed());
    		componentFirst.setBgImageDisabled(InlineCollapsableContainer.this.getBgImageDisabled());
    		return componentFirst.inflate(OtmlInflater.Mode.NORMAL, null, parent, InlineCollapsableContainer.this);
    	}

    	@Override
    	public View onCreateTrayView(com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout parent) {
    		// With a single child there is no tray, and null is returned.
    		if (InlineCollapsableContainer.this.getComponents().size() > 1) {
    			OtmlComponent3 componentSecond = InlineCollapsableContainer.this.getComponents().get(1);
    			componentSecond.init(InlineCollapsableContainer.this.getInflater(), null);
    			componentSecond.setBgImageNormal(InlineCollapsableContainer.this.trayBgImage);
    			if (InlineCollapsableContainer.this.getTrayPadding_TLBR() != null) {
    				// Four ';'-separated integers are passed in index order 1, 0, 3, 2: for
    				// "10;4;12;6" the call receives 4, 10, 6, 12. Fewer than four parts makes get
    				// throw, and a part that is not an integer makes parseInt throw
    				// NumberFormatException.
    				ArrayList<String> split = MobileTokenService.split(InlineCollapsableContainer.this.getTrayPadding_TLBR(), ';');
    				componentSecond.setPadding(Integer.parseInt(split.get(1)), Integer.parseInt(split.get(0)), Integer.parseInt(split.get(3)), Integer.parseInt(split.get(2)));
    			}
    			return componentSecond.inflate(OtmlInflater.Mode.NORMAL, null, parent, InlineCollapsableContainer.this);
    		}
    		return null;
    	}
	
    	/**
    	 * Keeps the base-class margin by way of the private helper.
    	 */
    	@Override
    	public int getLateralTrayMargin() {
    		return getDefaultLateralTrayMargin();
    	}

    	@Override
    	public boolean applyNegativeTopMarginToTray(InlineCollapsableContainer caller) {
    		return true;
    	}

    	@Override
    	public Interpolator createInterpolator() {
    		return new LinearInterpolator();
    	}
    }
}
