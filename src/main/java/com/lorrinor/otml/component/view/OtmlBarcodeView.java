package com.lorrinor.otml.component.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.biometric.s0_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.lorrinor.otml.camera.CameraErrorListener;
import com.lorrinor.otml.component.BarcodeScannerComponent;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.util.StringPredicate;
import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.LayoutRes;
import kotlinx.coroutines.b0_2;
import app.scanner.ResultPointCallback;

import java.util.Arrays;
import java.util.Collection;

/**
 * Full-screen scanner that filters decoded barcodes through a validator and reports the outcome to
 * the hosting BarcodeScannerComponent as "barcode_read" or "invalid_barcode_read" triggers.
 */
public class OtmlBarcodeView extends FrameLayout implements PreviewStartListener{
    public static final int FILTER_ERROR_INTERVAL = 1000;       // Interval in milliseconds between validation failure error triggers

    public static final String VALIDATOR_TEXT = "text";
    public static final String VALIDATOR_BOLLETTINO = "bollettino";

    public static final String CODE_TYPE_QRCODE = "qrcode";
    public static final String CODE_TYPE_DATAMATRIX = "datamatrix";
    public static final String CODE_TYPE_1D = "1d";

    /** View attached to the layout and hosting the camera preview */
    private OtmlBarcodePreviewView barcodePreviewView;
    /** The viewfinder view */
    private ViewfinderView viewfinderView;
    /** The barcode scanner handler */
    private OtmlBarcodeCaptureHandler handler;
    /** Number of failed validations */
    private int failedValidationCount;
    /** Maximum number of failed validation */
    private int maxValidationCount;
    /** True while barcode recognition is active */
    private boolean capturing;
    /** Should fire trigger on each invalid bard code read ? */
    private boolean triggerEachValidationFailure;
    /** Time when last error was triggered */
    private long lastErrorRaisedTstamp;
    /** Validator for filter barcodes */
    private StringPredicate validator = new s0_2();
    /** List of barcode formats to accept when scanning */
    private Collection<BarcodeFormat> decodeFormats;
    /** Hosting listener */
    private CollapsableViewMarker barcodeListener;
    /** Hosting component */
    private BarcodeScannerComponent component;

    public OtmlBarcodeView(BarcodeScannerComponent component, String validator, String codeType, int maxValidationCount,
                           boolean triggerEachValidationFailure, int maxPreviewWidth,
                           boolean useFrontCamera, CameraErrorListener errorListener) {
        super(component.getOtmlActivity());

        this.component = component;
        this.maxValidationCount = maxValidationCount;
        this.triggerEachValidationFailure = triggerEachValidationFailure;

        // Configure the validator
        if (VALIDATOR_BOLLETTINO.equals(validator))
            this.validator = new b0_2();

        // Configure the bar code formats to accept for this view
        if (codeType.equals(CODE_TYPE_QRCODE))
            decodeFormats = Arrays.asList(BarcodeFormat.QR_CODE);
        else if (codeType.equals(CODE_TYPE_DATAMATRIX))
            decodeFormats = Arrays.asList(BarcodeFormat.DATA_MATRIX);
        else if (codeType.equals(CODE_TYPE_1D))
            decodeFormats = Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,  BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.UPC_EAN_EXTENSION);
        else
            decodeFormats = Arrays.asList(BarcodeFormat.DATA_MATRIX);

        // Initialize the graphic layoutFrom the layout group
        inflate(getContext(), LayoutRes.barcode_scanner, this);

        // Get references to nested views
        viewfinderView = (ViewfinderView) findViewById(IdRes.viewfinder_view);

        ViewGroup previewContainer = (FrameLayout) findViewById(IdRes.preview_view_holder);

        barcodePreviewView = new OtmlBarcodePreviewView(component.getOtmlActivity(), errorListener);
        barcodePreviewView.setOnPreviewStartListener(this);
        previewContainer.addView(barcodePreviewView, 0);
    }

    public void setBarcodeValidator(StringPredicate barcodeValidator) { validator = barcodeValidator; }

    public StringPredicate getBarcodeValidator() { return validator; }

    public void setBarcodeListener(CollapsableViewMarker listener) { barcodeListener = listener; }

    public CollapsableViewMarker getBarcodeListener() { return barcodeListener; }

    /**
     * Draw the viewfinder.
     */
    private void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * A barcode has been decoded
     *
     * @param barcode Decoded barcode
     */
    public void handleDecode(Result barcode) {
        final String text = barcode.getText();
        final BarcodeFormat format = barcode.getBarcodeFormat();

        // Validate the barcode and if valid fire trigger; otherwise
        // increase the failure count and eventually fire the invalid barcode code trigger
        if (validator.matches(text)) {
            // Recognition is stopped before the trigger runs, so trigger code that calls
            // restartCapture or resume finds capturing false and can start a fresh handler.
            stopBarcodeRecognitionAndResetState();

            // The listener is cast to BarcodeScannerComponent, so it must be set through
            // setBarcodeListener with such an instance before any decode arrives.
            BarcodeScannerComponent listener = (BarcodeScannerComponent) barcodeListener;
            listener.scanResult = text;
            listener.scanFormat = format;
            listener.executeTrigger(listener.getInflater(), "barcode_read");
        } else {
            // The counter is incremented before the comparison, so with maxValidationCount 3 the
            // first two misses restart scanning and the third stops it; a maxValidationCount of 0
            // or 1 stops on the first miss.
            if (++failedValidationCount < maxValidationCount) {
                restartPreview();

                if (triggerEachValidationFailure) {
                    long tstamp = SystemClock.elapsedRealtime();
                    // Throttles per-failure triggers to at most one per FILTER_ERROR_INTERVAL;
                    // e.g. misses at 5000 ms and 5400 ms fire once, and a miss at 6000 ms fires
                    // again. Zero marks "never raised yet".
                    if (lastErrorRaisedTstamp == 0 || tstamp - lastErrorRaisedTstamp >= FILTER_ERROR_INTERVAL) {
                        BarcodeScannerComponent listener = (BarcodeScannerComponent) barcodeListener;
                        listener.executeTrigger(listener.getInflater(), "invalid_barcode_read");
                        lastErrorRaisedTstamp = tstamp;
                    }
                }
            } else {
                // Once the limit is reached, the trigger fires regardless of the throttle and
                // capturing stops until restartCapture or a resume.
                stopBarcodeRecognitionAndResetState();
                BarcodeScannerComponent listener = (BarcodeScannerComponent) barcodeListener;
                listener.executeTrigger(listener.getInflater(), "invalid_barcode_read");
            }
        }
    }

    /**
     * Return the CaptureHandler
     *
     * @return The capture handler
     */
    private OtmlBarcodeCaptureHandler getCaptureHandler() {
        return handler;
    }

    static OtmlBarcodeCaptureHandler captureHandlerOf(OtmlBarcodeView view) {
        return view.handler;
    }

    /**
     * Blocks until the decode thread quits (at most 500 ms) and drops the handler, so the next
     * resume builds a new handler and thread.
     */
    private void pauseBarcodeRecognition() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        capturing = false;
    }

    public void onHierarchyVisibilityChange(int visibility) {
        Activity activity = component.getOtmlActivity();
        Window window = activity.getWindow();

        // The screen is kept on only while the scanner is visible; the flag is cleared on hide so
        // the window can sleep again.
        if (visibility == VISIBLE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            resume();
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            pause();
        }
    }

    /**
     * Called from the camera preview view to signal the the preview has been initialized and is ready to start
     *
     * @param realPreviewWidth  Real width of the preview
     * @param realPreviewHeight Real height of the preview
     */
    @Override
    public void onPreviewStart(int realPreviewWidth, int realPreviewHeight) {
        // Size the viewfinder to the real preview size
        ViewGroup.LayoutParams params = viewfinderView.getLayoutParams();

        params.height = realPreviewHeight;
        params.width = realPreviewWidth;

        viewfinderView.requestLayout();
    }

    /**
     * Pause camera and barcode recogntion of the scanner
     */
    public void pause() {
        if (barcodePreviewView != null) {
            barcodePreviewView.onPause();
        }

        pauseBarcodeRecognition();
    }

    /**
     * Stops capturing and reset the different state (abort validation sequence, reset counters, etc...)
     */
    private void stopBarcodeRecognitionAndResetState() {
        capturing = false;
        failedValidationCount = 0;

        pauseBarcodeRecognition();
    }

    /**
     * Restart the camera preview
     */
    private void restartPreview() {
        if (handler != null) {
            handler.sendEmptyMessage(IdRes.restart_preview);
        }

        resetStatusView();
    }

    /**
     * Show the viewfinder
     */
    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests a preview frame
     *
     * @param handler The handler to deliver the preview frame.
     * @param message The message which will be delivered with the preview frame.
     */
    private void requestPreviewFrame(Handler handler, int message) {
        if (barcodePreviewView != null) {
            barcodePreviewView.requestPreviewFrame(handler, message);
        }
    }

    /**
     * Restart the capture process
     */
    public void restartCapture() {
        // Clears the failure count even when already capturing, so a running scan gets a full set
        // of attempts again.
        failedValidationCount = 0;

        if (!capturing)
            resume();
    }

    public void resume() {
        // A hidden component never starts the camera; the capturing check prevents a second
        // restart message while one scan is active.
        if (component.getVisibility() != OtmlComponent.Visibility.VISIBLE) return;
        if (capturing) return;

        // Create the capture handler if it is not running
        if (handler == null) {
            handler = new OtmlBarcodeCaptureHandler(this, decodeFormats, viewfinderView);
        }

        // Reset the status view, resume preview and set the capturing state
        resetStatusView();

        // The preview is resumed before the restart message is sent, so the decode request targets
        // a running camera.
        barcodePreviewView.onResume();

        capturing = true;

        // Start the preview and decoding through the handler
        handler.sendEmptyMessage(IdRes.restart_preview);
    }

    /**
     * Handler to take care of barcode scanner events
     */
    public static class OtmlBarcodeCaptureHandler extends Handler {
        // Different values for OtmlBarcodeView activities state
        private enum State {PREVIEW, SUCCESS, DONE}

        /** Hosted OtmlBarcodeView */
        private final OtmlBarcodeView barcodeView;
        /** The thread used to elaborate the detected barcode */
        private final DecodeThread decodeThread;
        /** Actual OtmlBarcodeView state */
        private State state;

        /**
         * Construct a new handler for the passed barcode scanner
         *
         * @param barcodeView    Barcode scanner hosting the handler
         * @param decodeFormats  A collection of desired formats eligible for decoding
         * @param viewfinderView The viewfinderView used to render results
         */
        public OtmlBarcodeCaptureHandler(OtmlBarcodeView barcodeView, Collection<BarcodeFormat> decodeFormats, ViewfinderView viewfinderView) {
            this.barcodeView = barcodeView;

            // The decode thread starts as soon as the handler is built; each handler owns one
            // thread that quitSynchronously ends.
            decodeThread = new DecodeThread(barcodeView, decodeFormats, new ResultPointCallback(viewfinderView));
            decodeThread.start();

            // Starting in SUCCESS lets the first restart_preview message pass the guard in
            // restartPreviewAndDecode.
            state = State.SUCCESS;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == IdRes.restart_preview) {
                restartPreviewAndDecode();
            } else if (message.what == IdRes.decode_succeeded) {
                // SUCCESS here lets a later restart_preview (from restartPreview after an invalid
                // code) request a new frame.
                state = State.SUCCESS;

                barcodeView.handleDecode((Result) message.obj);
            } else if (message.what == IdRes.decode_failed) {
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                // Chaining the next frame request onto each failure keeps decoding in a continuous
                // loop with one frame in flight.
                this.barcodeView.requestPreviewFrame(decodeThread.getHandler(), IdRes.decode);
            }
        }

        public void quitSynchronously() {
            state = State.DONE;

            Message quit = Message.obtain(decodeThread.getHandler(), IdRes.quit);
            quit.sendToTarget();

            // The join is bounded so the UI thread does not hang if the decode thread is slow to
            // exit; an interrupt only ends the wait early.
            try {
                // Wait up to 500 ms for the thread to terminate
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // ignore
            }

            // Be absolutely sure we don't send any queued up messages
            removeMessages(IdRes.decode_succeeded);
            removeMessages(IdRes.decode_failed);
        }

        private void restartPreviewAndDecode() {
            // Only the SUCCESS state requests a frame, so repeated restart messages while in
            // PREVIEW do not queue parallel decode requests, and none are sent after DONE.
            if (state == State.SUCCESS) {
                state = State.PREVIEW;
                barcodeView.requestPreviewFrame(decodeThread.getHandler(), IdRes.decode);
                barcodeView.drawViewfinder();
            }
        }
    }
}
