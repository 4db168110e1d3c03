/*
 * Camera preview view for barcode scanning, built on MPCameraView with a BarcodeCameraHost
 * installed by every constructor. Frames are delivered on demand. requestPreviewFrame stores a
 * Handler and message code and registers a one-shot preview callback. onPreviewFrame then sends a
 * single message carrying width, height and the frame bytes, and drops the handler so the next
 * frame needs a new request. onResume and onPause toggle the previewing flag so repeated calls
 * reach the superclass once per state change. initPreview schedules a delayed zoom message,
 * notifies an optional start listener and reports any failure to the CameraErrorListener.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.lorrinor.mp.android.view.MPCameraView;
import com.lorrinor.otml.camera.CameraErrorListener;

public class OtmlBarcodePreviewView extends MPCameraView implements Camera.PreviewCallback {

	//Static constants
	private static final int AUTO_FOCUS_LONG_DELAY = 1500;
	private static final int AUTO_FOCUS_SHORT_DELAY = 750;
	private static final int CAMERA_REQUESTED_ZOOM = 120; // 1.2, Min=1.0
	private static final int ZOOM_START_DELAY = 500;


	//Static methods
	public static Handler getAutoFocusHandler(OtmlBarcodePreviewView view) {
		return view.autoFocusHandler;
	}

	public static boolean isAutofocusPolling(OtmlBarcodePreviewView view) {
		return view.autofocusPolling;
	}

	public static boolean isPreviewing(OtmlBarcodePreviewView view) {
		return view.previewing;
	}

	public static void setAutofocusPolling(OtmlBarcodePreviewView view,
										   boolean autofocusPolling) {
		view.autofocusPolling = autofocusPolling;
	}

	public static void setCurrPreviewSize(OtmlBarcodePreviewView view,
										  Camera.Size currPreviewSize) {
		view.currPreviewSize = currPreviewSize;
	}

	public static void setZoomChosenRatio(OtmlBarcodePreviewView view,
										  int zoomChosenRatio) {
		view.zoomChosenRatio = zoomChosenRatio;
	}


	//Vars
	private Handler autoFocusHandler = new AutoFocusHandler(this);
	/**
	 * Both handlers hold this view. zoomHandler gets its first message from initPreview.
	 */
	private Handler zoomHandler = new ZoomHandler(this);
	private boolean autofocusPolling;
	private Camera.Size currPreviewSize;
	private PreviewStartListener onPreviewStartListener;
	private Handler previewHandler;
	private int previewMessage;
	private boolean previewing;
	/**
	 * Stays -1 until setZoomChosenRatio assigns a value.
	 */
	private int zoomChosenRatio = -1;
	/**
	 * Only the (Context, CameraErrorListener) constructor sets this. With the other constructors
	 * it stays null, and errors in initPreview are caught with no report.
	 */
	private CameraErrorListener callBackCameraView;


	//Constructors
	public OtmlBarcodePreviewView(Context context, CameraErrorListener callBackCameraView) {
		super(context);
		this.callBackCameraView = callBackCameraView;

		init();
	}

	public OtmlBarcodePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OtmlBarcodePreviewView(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	//Init methods
	private void init() {
		setHost(new BarcodeCameraHost(this, getContext()));
	}


	//Implementations
	public int getZoomChosenRatio() {
		return zoomChosenRatio;
	}

	/**
	 * Se llama cuando se preparo el preview de la cámara pero ésta
	 * aún no esta activa. Aquí definimos órdenes especiales a la cámara, como
	 * el zoom.
	 */
	@Override
	public void initPreview(int width, int height, boolean coalesce) {
		// Catching Throwable routes any error, from the superclass setup, the zoom scheduling or
		// the listener, to the error callback.
		try {
			super.initPreview(width, height, coalesce);

			// Zoom starts 500 ms after the superclass has prepared the preview, as an empty
			// message with what = 0.
			zoomHandler.sendEmptyMessageDelayed(0, ZOOM_START_DELAY);

			if (onPreviewStartListener != null) {
				onPreviewStartListener.onPreviewStart(width, height);
			}
		} catch (Throwable t) {
			if (callBackCameraView != null) {
				this.callBackCameraView.onCameraError();
			}
		}
	}

	@Override
	public void onPause() {
		// The flag makes a second pause a no-op, and onResume uses it the same way in reverse.
		if (previewing) {
			previewing = false;
			super.onPause();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The fields are read once into locals so the null checks and the send use the same values
		// even if requestPreviewFrame replaces them meanwhile.
		Handler thePreviewHandler = previewHandler;
		Camera.Size cameraResolution = currPreviewSize;

		if (cameraResolution != null && thePreviewHandler != null) {
			int width = cameraResolution.width;
			int height = cameraResolution.height;

			try {
				com.commonsware.cwac.camera.g_2 config = getHost().getDeviceProfile();

				if (camera != null) {
					Camera.Parameters cParams = camera.getParameters();

					if (cParams != null && config != null) {
						// Width and height start as currPreviewSize. They are replaced by the
						// camera's current preview size only when both profile fields n and o
						// differ from -1.
						if (config.n != -1 && config.o != -1) {
							width = cParams.getPreviewSize().width;
							height = cParams.getPreviewSize().height;
						}
					}
				}
			} catch (Exception e) {
				// Any exception while reading the profile or the parameters falls back to the
				// stored preview size.
				width = currPreviewSize.width;
				height = currPreviewSize.height;
			}

			// arg1 is the width, arg2 the height and obj the raw frame bytes. The code is the one
			// given to requestPreviewFrame.
			Message message = thePreviewHandler.obtainMessage(previewMessage,
					width, height, data);
			message.sendToTarget();
			// Clearing the handler means each request yields at most one message. If
			// currPreviewSize was null, the handler is kept and no message is sent.
			previewHandler = null;
		}
	}

	@Override
	public void onResume() {
		if (!previewing) {
			previewing = true;
			super.onResume();
		}
	}

	/**
	 * Se activara la captura de PreviewFrame una sola vez cuando sea llamado
	 * nuevamente se volverá a activar nuevamente.
	 */
	public synchronized void requestPreviewFrame(Handler handler,
												 int message) {

		// With no camera, or while paused, the request is ignored and the caller's handler never
		// gets a message.
		Camera theCamera = getCamera();

		if (theCamera != null && previewing) {

			previewHandler = handler;
			previewMessage = message;

			theCamera.setOneShotPreviewCallback(this);
		}

	}

	/**
	 * Siempre debemos usar el set para asegurarnos de que solamente
	 * exista un solo listener para este evento.
	 */
	public void setOnPreviewStartListener(
			PreviewStartListener onPreviewStartListener) {
		// Replaces any earlier listener, and null turns the callback off.
		this.onPreviewStartListener = onPreviewStartListener;
	}

}
