package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import app.map.PropertyPath;

import com.commonsware.cwac.camera.CameraImage;
import com.lorrinor.otml.camera.CameraComponent;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.e_2;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.OtmlEventHub;

import it.fenlatec.AppHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.ContactsProvider;

/**
 * The device's jobs from their actions and components (camera, gallery, contacts, location,
 * downloads, store review), with the device that AppHost plays: its cameras, contacts provider,
 * GPS, download manager and services, and the other apps answered as they answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest extends ActionScreens {

    /** A 32x32 PNG that the gallery and the camera app hand back. */
    private static final File IMAGE = new File("stubs/content/images/help_n.png");

    /** An image picker that reports each picture it gets. */
    private static final String PICKER = "<image_picker id=\"pick\" scale_to_width=\"16\" quality=\"80\"><actions>"
            + action("did_take_picture", "set_event_value", "-", "picked", "yes") + "</actions></image_picker>";

    private final AppHost device = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        OtmlEventHub.instance.values.clear();
    }

    private static String event(String name) {
        return (String) OtmlEventHub.instance.values.get(name);
    }

    /** Runs the device until the event is posted, or fails. */
    private String await(String name) throws Exception {
        for (int i = 0; i < 300 && !OtmlEventHub.instance.values.containsKey(name); i++) {
            device.run(20);
            Thread.sleep(10);
        }
        assertTrue(name + " not posted; posted: " + OtmlEventHub.instance.values.keySet(),
                OtmlEventHub.instance.values.containsKey(name));
        return event(name);
    }

    private static int pictureWidth(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        assertTrue("not a JPEG", (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth();
    }

    private static ShadowActivity.IntentForResult request(Activity activity, String action) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        return request;
    }

    private static Supplier<InputStream> file(File file) {
        return () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    @Test
    public void cameraComponentTakesAPicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty(CameraImage.SETTING, IMAGE.getPath());
        try {
            OtmlDefaultActivity activity = show(screen(action("shoot", "execute_trigger", "cam", "trigger_event", "take_picture"),
                    "<camera id=\"cam\" scale_to_width=\"320\" quality=\"80\"><actions>"
                    + action("did_take_picture", "set_event_value", "-", "shot", "taken") + "</actions></camera>"));
            device.run(100);
            activity.manageTrigger("shoot");

            assertEquals("taken", await("shot"));
            // the host's image, taken at the picture size that fits 320 and scaled to it
            assertEquals(320, pictureWidth(activity.findComponentById("cam").getParametrizationValue("picture")));
        } finally {
            System.clearProperty(CameraImage.SETTING);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraWithoutCropOrScaleLeavesItsPreviewUnshaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        OtmlDefaultActivity activity = show(screen("", "<camera id=\"cam\"/>"));
        device.run(100);

        View overlay = ((CameraComponent) activity.findComponentById("cam")).captureOverlay;
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2)));
    }

    @Test
    public void nativeCameraPictureReachesItsDelegate() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("shoot", "native_camera", "-", "delegate", "pick"), PICKER));
        activity.manageTrigger("shoot");

        ShadowActivity.IntentForResult request = request(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app writes its picture to the output the app gave it, and answers without data
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, file(IMAGE));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals("yes", event("picked"));
        assertEquals(16, pictureWidth(activity.findComponentById("pick").getParametrizationValue("picture")));
    }

    @Test
    public void nativePhotoGalleryPictureReachesItsDelegate() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("gallery", "native_photo_gallery", "-", "delegate", "pick"), PICKER));
        activity.manageTrigger("gallery");

        ShadowActivity.IntentForResult request = request(activity, Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(IMAGE.getAbsoluteFile())));

        assertEquals("yes", event("picked"));
        assertEquals(16, pictureWidth(activity.findComponentById("pick").getParametrizationValue("picture")));
    }

    @Test
    public void imagePickerTakesItsPictureFromTheGallery() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("choose", "execute_trigger", "pick", "trigger_event", "take_picture"), PICKER));
        activity.manageTrigger("choose");

        ShadowActivity.IntentForResult request = request(activity, Intent.ACTION_CHOOSER);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(IMAGE.getAbsoluteFile())));

        assertEquals("yes", event("picked"));
        assertEquals(16, pictureWidth(activity.findComponentById("pick").getParametrizationValue("picture")));
    }

    @Test
    public void bothPhonePickersWriteThePickedNumberIntoTheirDelegate() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("native", "native_phonebook", "-", "delegate", "to")
                + action("property", "phonebook_property_selection", "-", "delegate", "to"), "<textfield id=\"to\"/>"));
        // a picked phone is readable without READ_CONTACTS: the picker grants it
        Uri phone = ContactsProvider.add(app.getContentResolver(), "Mario Rossi", "+39 333 123 4567");

        activity.manageTrigger("native");
        ShadowActivity.IntentForResult request = request(activity, Intent.ACTION_PICK);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(phone));
        assertEquals("+393331234567", activity.findComponentById("to").getParametrizationValue("text"));

        activity.updateOtmlComponentFromParameter("to", bundle("text", ""));
        activity.manageTrigger("property");
        request = request(activity, Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(phone));
        assertEquals("+393331234567", activity.findComponentById("to").getParametrizationValue("text"));
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void phonebookLoadListsTheContacts() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        OtmlDefaultActivity activity = show(screen(action("load", "otml_phonebook_load", "-", "phonebook_fields",
                "displayname;firstname;phone", "non_optional_field", "phone", "phonebook_ds_name", "otml_store_p.book")
                + action("all", "otml_phonebook_load", "-", "phonebook_fields", "displayname", "phonebook_ds_name", "otml_store_p.all"), ""));
        ContactsProvider.add(app.getContentResolver(), "Anna Bianchi", "02 1234 5678");
        activity.manageTrigger("load");

        await("otml_phonebook_load_completed");
        assertEquals("Anna Bianchi", value(activity, "otml_store_p.book.[0].displayname"));
        assertEquals("Anna", value(activity, "otml_store_p.book.[0].firstname"));
        assertEquals("0212345678", value(activity, "otml_store_p.book.[0].phone"));
        // without required fields every contact is listed
        OtmlEventHub.instance.values.remove("otml_phonebook_load_completed");
        activity.manageTrigger("all");
        await("otml_phonebook_load_completed");
        assertEquals("Anna Bianchi", value(activity, "otml_store_p.all.[0].displayname"));
    }

    private static String value(OtmlDefaultActivity activity, String path) {
        return NavigationManager.findDataSource(activity, path.substring(0, path.indexOf('.')))
                .getValueByPath(new PropertyPath(path.substring(path.indexOf('.') + 1)));
    }

    @Test
    public void saveContactOpensTheContactsApp() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("save", "save_contact", "-", "firstname", "Luca", "lastname", "Verdi",
                "phonemobile", "3470000000") + action("save_contact_unknow", "set_event_value", "-", "saved", "asked"), ""));
        activity.manageTrigger("save");

        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Verdi Luca", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("3470000000", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("asked", event("saved"));
    }

    @Test
    public void isContactInPhonebookMatchesTheNationalNumber() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        OtmlDefaultActivity activity = show(screen(
                action("known", "is_contact_in_phonebook", "-", "default_phone_countrycode", "IT", "phone", "333 1234567")
                + action("stranger", "is_contact_in_phonebook", "-", "default_phone_countrycode", "IT", "phone", "333 7654321")
                + action("contact_found", "set_event_value", "-", "found", "yes")
                + action("contact_not_found", "set_event_value", "-", "found", "no"), ""));
        ContactsProvider.add(app.getContentResolver(), "Mario Rossi", "+39 333 123 4567");

        activity.manageTrigger("known");
        assertEquals("yes", event("found"));
        activity.manageTrigger("stranger");
        assertEquals("no", event("found"));
    }

    @Test
    public void refreshLocationReportsTheFixUntilStopped() throws Exception {
        OtmlDefaultActivity activity = show(screen(action("locate", "otml_refresh_location", "-", "stop_on_location", "false")
                + action("stop", "otml_refresh_location_stop", "-"), ""));
        // refused by the device without the permission: the error trigger
        activity.manageTrigger("locate");
        assertTrue(OtmlEventHub.instance.values.containsKey("otml_refresh_location_error"));
        assertFalse(OtmlEventHub.instance.values.containsKey("otml_refresh_location_update"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.manageTrigger("locate");

        await("otml_refresh_location_update");
        assertEquals("45.464200", activity.getInflater().resolveString("$otml_from.otml_device.last_location_latitude", null));
        assertEquals("9.190000", activity.getInflater().resolveString("$otml_from.otml_device.last_location_longitude", null));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        activity.manageTrigger("stop");
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void locationTimeoutPublishesTheBestFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the device's fixes (12 m) never reach the 5 m asked for: the timeout ends the request
        OtmlDefaultActivity activity = show(screen(action("locate", "otml_refresh_location", "-", "stop_on_location", "false",
                "horizontal_accuracy", "5", "timeout", "2"), ""));
        activity.manageTrigger("locate");
        device.run(1000);
        assertFalse(OtmlEventHub.instance.values.containsKey("otml_refresh_location_update"));

        await("otml_location_timeout_did_occurred");
        assertTrue(OtmlEventHub.instance.values.containsKey("otml_refresh_location_update"));
        assertEquals("12", activity.getInflater().resolveString("$otml_from.otml_device.last_location_horizontal_accuracy", null));
    }

    private static String download(String trigger, String url, String mode) {
        return action(trigger, "download_file", url, "otml_filename", "help.png", "otml_download_mode", mode,
                "otml_download_file_delegate", "lbl", "otml_download_complete_trigger", "done",
                "otml_download_failure_trigger", "failed");
    }

    private static final String DOWNLOAD_LABEL = "<label id=\"lbl\"><actions>"
            + action("done", "set_event_value", "-", "download", "done")
            + action("failed", "set_event_value", "-", "download", "failed") + "</actions></label>";

    @Test
    public void backgroundDownloadFiresItsCompleteTrigger() throws Exception {
        OtmlDefaultActivity activity = show(screen(download("get", "[BASEADDR]/res/images/help_n.png", "background"), DOWNLOAD_LABEL));
        activity.manageTrigger("get");

        assertEquals("done", await("download"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "help.png");
        assertEquals(IMAGE.length(), saved.length());
    }

    @Test
    public void foregroundDownloadFiresItsCompleteTrigger() throws Exception {
        OtmlDefaultActivity activity = show(screen(download("get", "[BASEADDR]/res/images/help_n.png", "foreground"), DOWNLOAD_LABEL));
        activity.manageTrigger("get");

        assertEquals("done", await("download"));
    }

    @Test
    public void showRatingPopupLaunchesTheStoresReviewFlow() throws Exception {
        boolean[] launched = new boolean[1];
        e_2.store = new FakeReviewManager(app) {
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                launched[0] = true;
                return super.launchReviewFlow(activity, reviewInfo);
            }
        };
        try {
            OtmlDefaultActivity activity = show(screen(action("rate", "show_rating_popup", "-", "fallback_url", "https://example.org/store"), ""));
            activity.manageTrigger("rate");
            device.run(100);

            assertTrue(launched[0]);
            assertNull(event("show_rating_popup_did_fail"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            e_2.store = null;
        }
    }

    @Test
    public void failuresFireTheirTriggers() throws Exception {
        // a camera that can't open: the app lacks the CAMERA permission
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        OtmlDefaultActivity activity = show(screen(download("get", "[BASEADDR]/missing.pdf", "foreground")
                + action("rate", "show_rating_popup", "-", "fallback_url", "https://example.org/store"),
                DOWNLOAD_LABEL + "<camera id=\"cam\"><actions>"
                + action("error_camera", "set_event_value", "-", "shot", "error") + "</actions></camera>"));
        device.run(100);
        assertEquals("error", event("shot"));

        activity.manageTrigger("get");
        assertEquals("failed", await("download"));

        // no store on the device: the review fails and the fallback URL opens
        activity.manageTrigger("rate");
        assertEquals("PLAY_STORE_NOT_FOUND", await("show_rating_popup_did_fail"));
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("https://example.org/store", fallback.getDataString());
    }

    @Test
    public void aDeniedPermissionAskedAgainIsReportedDenied() throws Exception {
        OtmlDefaultActivity activity = show(screen(
                action("ask", "otml_ask_permissions", "-", "permission_type", "android_location_fine", "delegate_id", "lbl"),
                "<label id=\"lbl\"><actions>"
                + action("otml_permission_did_granted", "set_event_value", "-", "location", "granted")
                + action("otml_permission_did_denied", "set_event_value", "-", "location", "denied")
                + "</actions></label>"));
        activity.manageTrigger("ask");
        activity.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("denied", event("location"));

        // asked again: the user is not asked a second time, and the permission is still denied
        OtmlEventHub.instance.values.clear();
        activity.manageTrigger("ask");
        assertEquals("denied", event("location"));
    }
}
