/*
 * A CameraView subclass that adds only a getter for the inherited camera field, with deprecation
 * warnings silenced for the android.hardware.Camera API.
 */
package com.lorrinor.mp.android.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.commonsware.cwac.camera.CameraView;

@SuppressWarnings("deprecation")
public class MPCameraView extends CameraView {

	public MPCameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MPCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MPCameraView(Context context) {
		super(context);
	}

	public Camera getCamera() {
		return super.camera;
	}

}
