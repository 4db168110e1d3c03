package app.action2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrinor.otml.OtmlDefaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaveAppActionsTest extends ActionScreens {

    @Test
    public void eachActionStartsItsIntent() throws Exception {
        OtmlDefaultActivity activity = show(screen(
                action("go", "browser", "https://example.org/a")
                + action("go", "mailto", "ann@example.org", "mail_subject", "Hi")
                + action("go", "phone_call", "+39 (02) 123-45")
                + action("go", "send_sms", "12345", "text", "ok")
                + action("go", "skype", "ann")
                + action("go", "drive_to", "-", "latitude", "45.5", "longitude", "9.25", "mode", "walk")
                + action("go", "open_app", "-", "appPackageName", "com.example.none", "marketUrl", "market://details?id=x")
                + action("go", "android_action_intent", "android.settings.SETTINGS")
                + action("go", "share_file", "/data/doc.pdf")
                + action("go", "open_app_permissions_configuration", "-"), ""));

        activity.manageTrigger("go");

        // Robolectric hands the started intents back newest first
        ShadowActivity shadow = shadowOf(activity);
        // Ten actions share the trigger "go", so one call starts them all. The last one, the
        // permissions screen, is read first and points at this app's own package.
        assertIntent(shadow.getNextStartedActivity(), android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                "package:" + activity.getPackageName());
        Intent share = shadow.getNextStartedActivity();
        // A shared file carries no data URI; the type comes from the ".pdf" ending.
        assertIntent(share, Intent.ACTION_SEND, null);
        assertEquals("application/pdf", share.getType());
        assertIntent(shadow.getNextStartedActivity(), "android.settings.SETTINGS", null);
        // The package "com.example.none" is not installed, so the expected intent views marketUrl
        // instead.
        assertIntent(shadow.getNextStartedActivity(), Intent.ACTION_VIEW, "market://details?id=x");
        Intent drive = shadow.getNextStartedActivity();
        // mode "walk" becomes dirflg=w, and latitude and longitude are joined as "45.5,9.25" in
        // daddr.
        assertIntent(drive, Intent.ACTION_VIEW, "http://maps.google.com/maps?f=d&dirflg=w&daddr=45.5,9.25");
        assertEquals("com.google.android.apps.maps", drive.getComponent().getPackageName());
        assertIntent(shadow.getNextStartedActivity(), Intent.ACTION_VIEW, "skype:ann");
        Intent sms = shadow.getNextStartedActivity();
        assertIntent(sms, Intent.ACTION_VIEW, "sms:12345");
        assertEquals("ok", sms.getStringExtra("sms_body"));
        // Spaces, parentheses and dashes are dropped, while the plus is kept: "+39 (02) 123-45"
        // gives "tel:+390212345".
        assertIntent(shadow.getNextStartedActivity(), Intent.ACTION_DIAL, "tel:+390212345");
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the address part of the mail data is compared, not the whole data string.
        assertEquals("ann@example.org", mail.getData().getSchemeSpecificPart());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertIntent(shadow.getNextStartedActivity(), Intent.ACTION_VIEW, "https://example.org/a");
    }

    /**
     * A null data means the intent carries no data URI at all.
     */
    private static void assertIntent(Intent intent, String action, String data) {
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }
}
