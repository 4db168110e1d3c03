package app.action2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.OtmlEventHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionActionsTest extends ActionScreens {

    /**
     * Clears the event values and runs "state". It then returns the first key's suffix after
     * "otml_permission_state_", or null if no key was written.
     */
    private static String state(OtmlDefaultActivity activity) {
        OtmlEventHub.instance.values.clear();
        activity.manageTrigger("state");
        for (Object key : OtmlEventHub.instance.values.keySet()) {
            return ((String) key).substring("otml_permission_state_".length());
        }
        return null;
    }

    @Test
    public void askingReportsToTheDelegateAndTheStateFollows() throws Exception {
        OtmlDefaultActivity activity = show(screen(
                action("ask", "otml_ask_permissions", "-", "permission_type", "camera", "delegate_id", "lbl")
                + action("state", "otml_permissions", "camera"),
                "<label id=\"lbl\"><actions>"
                + action("otml_permission_did_granted", "set_event_value", "-", "camera", "granted")
                + action("otml_permission_did_denied", "set_event_value", "-", "camera", "denied")
                + "</actions></label>"));

        // Before any request the camera state is "not_determined".
        assertEquals("not_determined", state(activity));
        activity.manageTrigger("ask");
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The denial is delivered as the system's answer to the request.
        activity.onRequestPermissionsResult(99, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The delegate lbl ran its did_denied trigger.
        assertEquals("denied", OtmlEventHub.instance.values.get("camera"));
        assertEquals("denied", state(activity));

        // Granting at the application level changes the state without a new result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("granted", state(activity));
        activity.manageTrigger("ask");
        // Asking for a permission already held reports "granted" to the delegate with no result
        // callback.
        assertEquals("granted", OtmlEventHub.instance.values.get("camera"));
    }
}
