package com.lorrinor.otml.component;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lorrinor.otml.OtmlInflater$Mode;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;
import com.lorrinor.otml.component.view.IcsLinearLayout;
import com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout;
import mobile.MobileTokenService;

import java.util.ArrayList;

/**
 * Inline collapsable container: the first child is the toggle area, the optional second child the
 * tray.
 */
public class OtmlInlineCollapsableContainer$OtmlInlineCollapsableContainerImpl extends CollapsableContainerAbstract<OtmlInlineCollapsableContainer> {

	final OtmlInlineCollapsableContainer caller;

	public OtmlInlineCollapsableContainer$OtmlInlineCollapsableContainerImpl(OtmlInlineCollapsableContainer caller) {
		super(caller);
		this.caller = caller;
		// Expand and collapse run in 200 ms.
		setDuration(200);
	}
	private int getDefaultLateralTrayMargin() {
		return super.getLateralTrayMargin();
	}
	
	@Override
	public View onCreateToggleAreaView(IcsLinearLayout parent) {
		// Needs at least one child; an empty list fails here.
		OtmlComponent3 componentFirst = caller.getComponents().get(0);
		componentFirst.init(caller.getInflater(), null);
		componentFirst.setBgImageNormal(caller.bgImageNormal);
		componentFirst.setBgImagePressed(caller.bgImagePressed);
		componentFirst.setBgImageSelected(caller.bgImageSelected);
		componentFirst.setBgImageSelectedPressed(caller.bgImageSelectedPressed);
		componentFirst.setBgImageDisabled(caller.bgImageDisabled);
		return componentFirst.inflate(OtmlInflater$Mode.NORMAL, null, parent, caller);
	}

	@Override
	public View onCreateTrayView(com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout parent) {
		if (caller.getComponents().size() > 1) {
			OtmlComponent3 componentSecond = caller.getComponents().get(1);
			componentSecond.init(caller.getInflater(), null);
			componentSecond.setBgImageNormal(caller.trayBgImage);
			if (caller.getTrayPadding_TLBR() != null) {
				// Tray padding is "top;left;bottom;right" and must hold four integers; setPadding
				// takes left, top, right, bottom, so "1;2;3;4" gives left 2, top 1, right 4,
				// bottom 3.
				ArrayList<String> split = MobileTokenService.split(caller.getTrayPadding_TLBR(), ';');
				componentSecond.setPadding(Integer.parseInt(split.get(1)), Integer.parseInt(split.get(0)), Integer.parseInt(split.get(3)), Integer.parseInt(split.get(2)));
			}
			return componentSecond.inflate(OtmlInflater$Mode.NORMAL, null, parent, caller);
		}
		// With only one child no tray view is made.
		return null;
	}
	
	@Override
	public int getLateralTrayMargin() {
		return getDefaultLateralTrayMargin();
	}

	@Override
	public boolean applyNegativeTopMarginToTray(OtmlInlineCollapsableContainer caller) {
		return true;
	}

	@Override
	public Interpolator createInterpolator() {
		return new LinearInterpolator();
	}
}
