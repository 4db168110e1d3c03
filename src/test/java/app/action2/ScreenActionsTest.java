package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.OtmlEventHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenActionsTest extends ActionScreens {

    @Test
    public void screenActionsReachTheWindowAndTheComponents() throws Exception {
        // All four actions share "go", so one call runs them all.
        OtmlDefaultActivity activity = show(screen(
                action("go", "toast", "-", "text", "Saved", "duration", "short")
                + action("go", "change_brightness", "-", "brightness_value", "1")
                + action("go", "hide_keyboard", "-")
                + action("go", "execute_trigger", "lbl", "trigger_event", "ping"),
                "<label id=\"lbl\"><actions>" + action("ping", "set_event_value", "-", "pinged", "yes")
                + "</actions></label>"));
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that hiding it has a visible effect.
        keyboard.showSoftInput(activity.getWindow().getDecorView(), 0);

        activity.manageTrigger("go");

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // brightness_value "1" sets the window brightness to 1f.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // execute_trigger ran lbl's "ping", which set "pinged".
        assertEquals("yes", OtmlEventHub.instance.values.get("pinged"));
    }
}
