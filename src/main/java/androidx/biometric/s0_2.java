package androidx.biometric;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.action2.ActionParameter;
import app.action2.OtmlAction;
import app.imagepicker.ImagePickerComponent;
import app.map.ActionEvent;

import com.lorrinor.otml.ComponentFactory;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.camera.CameraComponent;
import com.lorrinor.otml.component.*;
import com.lorrinor.otml.component.list.ListCellComponent;
import com.lorrinor.otml.component.list.OtmlListComponent;
import com.lorrinor.otml.component.pager.PageContainerComponent;
import com.lorrinor.otml.component.pager.PageContainerComponent2;
import com.lorrinor.otml.util.StringPredicate;
import com.lorrinor.otml.util.TriggerListener;

import java.util.ArrayList;
import java.util.List;

import markup.ElementNode;

/**
 * Builds OTML components from their tags, and reads the app's own package data. As an instance it
 * is the listener and barcode filter used when none is given: it accepts every code and only logs
 * triggers.
 */
public final class s0_2 implements StringPredicate, TriggerListener {

    private static final String TAG = "OTML";

    /**
     * The component for an OTML tag: the application's component factories are asked first, then
     * the built-in tags. The component is built from the element; an unknown tag gives null.
     */
    public static OtmlComponent3 e(String tag, ElementNode element) {
        // The first factory that returns a component wins, so factory order matters, and a factory
        // can take over a built-in tag.
        OtmlComponent3 component = null;
        List<ComponentFactory> factories = OtmlApplication.getOtmlComponentFactories();
        if (factories != null) {
            for (ComponentFactory factory : factories) {
                component = factory.createComponent(tag);
                if (component != null) {
                    break;
                }
            }
        }
        // Built-in tags are only tried when no factory claimed the tag.
        if (component == null) {
            component = create(tag);
        }
        // An unknown tag is logged and build is never called.
        if (component == null) {
            Log.w(TAG, "Unknown component tag <" + tag + ">");
            return null;
        }
        // The element is applied only once the component exists, whichever source created it.
        component.build(element);
        return component;
    }

    private static OtmlComponent3 create(String tag) {
        // A switch on a null String would throw NullPointerException, so null is turned away
        // first.
        if (tag == null) {
            return null;
        }
        // Matching uses String.equals, so tags are exact and case-sensitive.
        switch (tag) {
            case "container": return new TexturedLinearComponent();
            case "frame_container": return new FrameLayoutComponent(false);
            case "scroll_container": return new OtmlScrollContainer();
            case "multipage_scroll_container": return new MultipageScrollComponent();
            case "multipage_container": return new MultipageContainerComponent();
            case "dynamic_linear_container": return new RefreshableContainerComponent();
            case "inline_collapsable_container": return new InlineCollapsableContainer();
            case "collapsable_container": return new OtmlCollapsableContainer();
            case "remote_collapsable_container": return new CollapsableComponent();
            case "button_container": return new OtmlButtonContainer();
            case "slider": return new SlidingDrawerComponent();
            case "sliding_panel": return new SlidingPanelComponent();
            case "sliding_view": return new SlidingView();
            case "carousel": return new CarouselComponent();
            case "page_container": return new PageContainerComponent();
            case "page_container_v2": return new PageContainerComponent2();
            case "list": return new OtmlListComponent();
            case "list_cell": return new ListCellComponent();
            case "tray": return new TrayComponent();
            case "label": return new TextComponent(false);
            case "payment_slip": return new PaymentSlipComponent(false);
            case "button": return new ButtonComponent();
            case "iconed_button": return new IconedButton();
            case "toggle_button": return new ToggleButtonComponent();
            case "checkable_image": return new OtmlCheckableImage();
            case "textfield": return new OtmlTextField();
            case "hinted_textfield": return new OtmlHintedTextfield();
            case "constrained_hinted_textfield": return new OtmlNotUsableConstrainedHintedTextfield();
            case "date_picker": return new DatePicker();
            case "rotary_time_picker": return new RotaryTimePicker();
            case "non_continuous_slider": return new OtmlNonContinuousSlider();
            case "selector": return new OpenTriggerTarget();
            case "selector_native": return new SelectorComponent();
            case "image": return new ImageComponent();
            case "lottie": return new LottieComponent();
            case "animated_image": return new AnimatedImageComponent();
            case "popup_image": return new PopupImageComponent();
            case "spacer": return new EmptyViewComponent(false);
            case "loading": return new LoadingComponent();
            case "progress_bar": return new ProgressBarComponent();
            case "progress_timer": return new ProgressTimerComponent();
            case "linear_chart": return new LinearChartComponent();
            case "pie_graph": return new PieGraphComponent();
            case "drawing": return new DrawingComponent();
            case "qrcode": return new QrCodeComponent();
            case "barcode": return new BarcodeComponent();
            case "barcode_scanner": return new BarcodeScannerComponent();
            case "map": return new MapComponent();
            case "web": return new WebComponent();
            case "image_picker": return new ImagePickerComponent();
            case "camera": return new CameraComponent();
            default: return null;
        }
    }

    /**
     * Screen density in dpi.
     */
    public static int m(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The app's version name, or "" when the package can't be read.
     */
    public static String c(Context context) {
        // A missing package and a manifest without a version name both give "".
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's label.
     */
    public static String d(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * A download has completed: fires its complete trigger on the delegate component of the
     * activity that started it, through that activity's action events.
     */
    public static void n(Bundle callbackInfo) {
        // Only the complete trigger is read here; failure paths pass their own trigger to the
        // two-argument form.
        n(callbackInfo, callbackInfo.getString("complete_trigger"));
    }

    /**
     * Fires the trigger of a download (its complete or failure trigger) on the delegate component
     * that the callback info names, in the activity that started the download.
     */
    public static void n(Bundle callbackInfo, String trigger) {
        // Read before the checks; a null activity id is passed on as it is.
        final String activityId = callbackInfo.getString(OtmlActivity.OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID);
        String delegate = callbackInfo.getString("delegate");
        // Nothing fires without both a delegate and a trigger, and an empty string counts as
        // missing.
        if (TextUtils.isEmpty(delegate) || TextUtils.isEmpty(trigger)) {
            return;
        }
        List<ActionParameter> parameters = new ArrayList<>(1);
        parameters.add(new ActionParameter("trigger_event", trigger, null, null));
        // An execute_trigger action that carries the trigger as its single trigger_event
        // parameter.
        final OtmlAction action = new OtmlAction(delegate, "download_complete", "execute_trigger", parameters);
        // Posting to the main looper delivers the event from the main thread whatever thread calls
        // this; n returns before the trigger fires.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OtmlApplication.getEventBus().post(new ActionEvent(action, activityId));
            }
        });
    }

    @Override
    public boolean matches(String value) {
        // As the default barcode filter it accepts every value, null included.
        return true;
    }

    @Override
    public void manageTrigger(String name) {
        // With no listener, triggers are only logged at debug level.
        Log.d(TAG, "Trigger without listener: " + name);
    }
}
