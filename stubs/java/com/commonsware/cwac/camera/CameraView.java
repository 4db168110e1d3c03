package com.commonsware.cwac.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Stands in for cwac-camera's CameraView (not served by the registry): a camera preview on a
 * SurfaceView, opened on resume and released on pause, whose host adjusts the parameters and
 * receives the pictures. The camera is a device that this host lacks: the pictures are JPEGs of
 * what CameraImage sees, the preview starts once the view is laid out (the host creates no
 * surfaces), and without the CAMERA permission the camera fails to open, as a device's does.
 */
public class CameraView extends ViewGroup implements SurfaceHolder.Callback {

    protected Camera camera;
    private CameraHost host;
    private final SurfaceView surface;
    private boolean surfaceReady;
    private boolean inPreview;

    public CameraView(Context context) {
        this(context, null, 0);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surface = new SurfaceView(context);
        addView(surface);
        surface.getHolder().addCallback(this);
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public CameraHost getHost() {
        if (host == null) {
            host = new SimpleCameraHost(getContext());
        }
        return host;
    }

    public void onResume() {
        if (camera != null) {
            return;
        }
        int cameraId = findCamera(getHost().useFrontFacingCamera());
        if (cameraId < 0) {
            getHost().onCameraFail(CameraHost.FailureReason.NO_CAMERAS_REPORTED);
            return;
        }
        try {
            if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            getHost().onCameraFail(CameraHost.FailureReason.UNKNOWN);
            return;
        }
        if (surfaceReady || isLaidOut()) {
            initPreview(getWidth(), getHeight());
        }
    }

    public void onPause() {
        if (camera != null) {
            if (inPreview) {
                camera.stopPreview();
                inPreview = false;
            }
            camera.release();
            camera = null;
        }
    }

    private static int findCamera(boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return -1;
    }

    public void initPreview(int w, int h) {
        initPreview(w, h, true);
    }

    public void initPreview(int w, int h, boolean firstRun) {
        if (camera == null) {
            return;
        }
        camera.setParameters(getHost().adjustPreviewParameters(camera.getParameters()));
        try {
            camera.setPreviewDisplay(surface.getHolder());
        } catch (IOException e) {
            getHost().onCameraFail(CameraHost.FailureReason.UNKNOWN);
            return;
        }
        camera.startPreview();
        inPreview = true;
    }

    public void takePicture(boolean needBitmap, boolean needByteArray) {
        // Without a running preview this returns silently, whereas cwac-camera throws
        // IllegalStateException.
        if (camera == null || !inPreview) {
            return;
        }
        final PictureTransaction xact = new PictureTransaction(getHost());
        xact.needBitmap = needBitmap;
        xact.needByteArray = needByteArray;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = getHost().getPictureSize(xact, parameters);
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        camera.setParameters(getHost().adjustPictureParameters(xact, parameters));
        camera.stopPreview();
        inPreview = false;
        Camera.Size picture = camera.getParameters().getPictureSize();
        final byte[] data = CameraImage.jpeg(picture.width, picture.height);
        post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // needByteArray is never read and the host gets only a Bitmap, whereas cwac-camera
                // also hands the JPEG bytes to the host's byte[] saveImage.
                if (bitmap != null && xact.needBitmap) {
                    xact.host.saveImage(xact, bitmap);
                }
                if (!xact.host.useSingleShotMode() && camera != null) {
                    camera.startPreview();
                    inPreview = true;
                }
            }
        });
    }

    public void autoFocus() {
        if (camera != null && inPreview) {
            // the camera focuses at once and tells its host
            post(new Runnable() {
                @Override
                public void run() {
                    if (camera != null) {
                        getHost().onAutoFocus(true, camera);
                    }
                }
            });
        }
    }

    public boolean doesZoomReallyWork() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    public ZoomTransaction zoomTo(int level) {
        return new ZoomTransaction(level);
    }

    public class ZoomTransaction {
        private final int level;
        private Runnable onComplete;

        ZoomTransaction(int level) {
            this.level = level;
        }

        public ZoomTransaction onComplete(Runnable onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        public void go() {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setZoom(Math.min(level, parameters.getMaxZoom()));
                camera.setParameters(parameters);
            }
            if (onComplete != null) {
                post(onComplete);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        surface.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        surface.layout(0, 0, r - l, b - t);
        if (changed && camera != null && !inPreview && r > l && b > t) {
            initPreview(r - l, b - t);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceReady = true;
        if (camera != null) {
            if (inPreview) {
                camera.stopPreview();
                inPreview = false;
            }
            initPreview(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && inPreview) {
            camera.stopPreview();
            inPreview = false;
        }
    }
}
