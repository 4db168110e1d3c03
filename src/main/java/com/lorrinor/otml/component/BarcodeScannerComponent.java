/*
 * Embeds a barcode scanner view when the device has a camera, or a centred no-camera message when
 * it has none, and exposes the last scan through parametrization values. The barcode type and
 * validator come from map attributes and are handed to the scanner view when it is created, so
 * they must be set before getComponentView runs. Activity pause and resume and hierarchy
 * visibility changes are forwarded to the scanner view. Camera errors become a camera_error
 * trigger.
 */
package com.lorrinor.otml.component;

import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.camera.CameraErrorListener;
import com.lorrinor.otml.component.view.CollapsableViewMarker;
import com.lorrinor.otml.component.view.OtmlBarcodeView;

public final class BarcodeScannerComponent extends OtmlComponent3 implements CollapsableViewMarker, CameraErrorListener {
	
	public String barcodeType;
	public String scanResult;
	public BarcodeFormat scanFormat;
	public int cameraState;
	public String validator;
	public OtmlBarcodeView barcodeView;

	@Override
	public void handleMapAttribute_(String name, String value) {
		if("barcode_type".equals(name))
			this.barcodeType = value;
		else if("validator".equals(name))
			this.validator = value;
	}
	
	@Override
	public String getParametrizationValue(String name) {
		// The code_format path returns null if nothing was scanned or the result
		// was cleared, because scanFormat is then null.
		if(name.equals("text"))
			return this.scanResult;
		else if(name.equals("code_format"))
			return this.scanFormat != null ? this.scanFormat.toString() : null;
		else
			return super.getParametrizationValue(name);
	}
	
	@Override
	public View getComponentView(OtmlParameterResolver inflater, ViewGroup cachedLayout) {
		final View result;

		if(OtmlApplication.deviceHasCamera()) {
			this.barcodeView = new OtmlBarcodeView(this, this.validator, this.barcodeType, 0, true, 0, false, this);
			this.barcodeView.setBarcodeListener(this);
			
			result = this.barcodeView;
		} else {
			FrameLayout emptyView = new FrameLayout(inflater.activity);
			TextView messageView = new TextView(getOtmlActivity());
			messageView.setText("Questo dispositivo non dispone di una fotocamera.");
			messageView.setGravity(Gravity.CENTER);
			messageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			emptyView.addView(messageView);
			result = emptyView;
		}

		// Orientation is locked to portrait when this check returns true and to landscape
		// otherwise, on both the camera and the no-camera path.
		if (androidx.activity.h0_2.Q()){
			inflater.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			inflater.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		return result;
	}

	@Override
	public void executeTrigger_(OtmlParameterResolver inflater, String name) {
		if(name.equals("clean_scan_result")) {
			// After clearing, the text value is an empty string rather than null.
			this.scanResult = "";
			this.scanFormat = null;
		} else if(name.equals("start_capture")) {
			if(this.barcodeView != null)
				this.barcodeView.restartCapture();
		}
	}
	
	@Override
	public void onActivityPause() {
		super.onActivityPause();
		
		// Pause and resume are skipped while a popup transaction is pending, and the scanner stays
		// in its current state.
		if(this.barcodeView != null && !getOtmlActivity().isPopupTransactionPending())
			this.barcodeView.pause();
	}
	
	@Override
	public void onActivityResume() {
		super.onActivityResume();
		
		if(this.barcodeView != null && !getOtmlActivity().isPopupTransactionPending())
			this.barcodeView.resume();
	}

	@Override
	public void onHierarchyVisibilityChange(int visibility) {
		if(this.barcodeView != null)
			this.barcodeView.onHierarchyVisibilityChange(visibility);
	}

	@Override
	public void onCameraError() {
		// The first error sets cameraState to 1 and fires camera_error. Later errors fire nothing
		// while it stays 1.
		if(this.cameraState != 1) {
			this.cameraState = 1;
			executeTrigger(getInflater(), "camera_error");
		}
	}
}
